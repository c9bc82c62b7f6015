/* Part of the backend stand-in (see Backend): home screen, ranking, daily tasks, official messages. */
package backend;

final class HomeApi {
    private HomeApi() {
    }

    static void register(final Backend b) {
    }
}
