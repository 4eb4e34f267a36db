// Part of the stand-in server: register, log-in, passwords, bound QQ/Weibo/WeChat ids (issue 4).
package stubserver;

class Accounts {

    static void install(StubServer server) {
    }
}
