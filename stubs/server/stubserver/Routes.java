/*
 * The stand-in content server's (not part of the app) list of parts: every part's routes; each part
 * keeps its paths in a class of its own.
 */
package stubserver;

final class Routes {
    private Routes() {
    }

    static void installAll(StubServer server) {
        // BCTI library
        BctiRoutes.install(server);

        // client models
        ClientRoutes.install(server);

        // player
        PlayerRoutes.install(server);

        // older screens (Manager)
        OldRoutes.install(server);

    }
}
