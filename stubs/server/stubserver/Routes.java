package stubserver;

/** Every part's routes; each part keeps its paths in a class of its own. */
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
