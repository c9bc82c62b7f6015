/* Part of the backend stand-in (see Backend): quiz questions, answers, ratings, the user's own questions. */
package backend;

final class QuizApi {
    private QuizApi() {
    }

    static void register(final Backend b) {
    }
}
