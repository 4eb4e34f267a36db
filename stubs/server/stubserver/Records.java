// Part of the stand-in server: invitations, viewers, applications and favourites lists (issue 8).
package stubserver;

class Records {

    static void install(StubServer server) {
    }
}
