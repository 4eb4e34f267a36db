// Part of the stand-in server: the user's resume: basic information, intention, education, work, photo (issue 7).
package stubserver;

class Resumes {

    static void install(StubServer server) {
    }
}
