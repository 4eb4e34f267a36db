// Part of the stand-in server: feedback and the app's web pages (issue 10).
package stubserver;

class Settings {

    static void install(StubServer server) {
    }
}
