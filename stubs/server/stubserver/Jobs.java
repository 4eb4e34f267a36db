// Part of the stand-in server: job search, job and company detail, apply and favourite (issue 6).
package stubserver;

class Jobs {

    static void install(StubServer server) {
    }
}
