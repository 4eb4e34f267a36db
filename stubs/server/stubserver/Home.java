// Part of the stand-in server: the home tab's job lists and counters (issue 5).
package stubserver;

class Home {

    static void install(StubServer server) {
    }
}
