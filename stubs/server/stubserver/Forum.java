// Part of the stand-in server: the forum: posts, replies, praise, blocks, photos (issue 9).
package stubserver;

class Forum {

    static void install(StubServer server) {
    }
}
