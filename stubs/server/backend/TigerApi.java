/* Part of the backend stand-in (see Backend): slot machine. */
package backend;

final class TigerApi {
    private TigerApi() {
    }

    static void register(final Backend b) {
    }
}
