/* Part of the backend stand-in (see Backend): profile, nickname, signature, sex and age, avatar upload, real-name verification. */
package backend;

final class ProfileApi {
    private ProfileApi() {
    }

    static void register(final Backend b) {
    }
}
