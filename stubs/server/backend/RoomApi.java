/* Part of the backend stand-in (see Backend): computer rooms, machines in seats, income, leasing, the lease market, achievements. */
package backend;

final class RoomApi {
    private RoomApi() {
    }

    static void register(final Backend b) {
    }
}
