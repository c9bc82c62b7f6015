/* Part of the backend stand-in (see Backend): employees, steal and revenge, prize draw. */
package backend;

final class EmployApi {
    private EmployApi() {
    }

    static void register(final Backend b) {
    }
}
