/* Part of the backend stand-in (see Backend): team battles. */
package backend;

final class BattleApi {
    private BattleApi() {
    }

    static void register(final Backend b) {
    }
}
