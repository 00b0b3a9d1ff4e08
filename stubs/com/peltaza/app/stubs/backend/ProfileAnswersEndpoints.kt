// Stand-in for the app's server, which cannot be had: profile questions and each user's answers
// (ProfileAnswerApi, P23). The questions are the server's own (BackendState.profileQuestions); an
// answer must name one of them and say something.
package com.peltaza.app.stubs.backend

/** A question the server asks for profiles, in PromptAnswerResponse's terms. */
class ProfileQuestion(val id: Long, val emoji: String, val title: String, val placeholder: String, val comment: String = "")

class ProfileAnswersEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "user/profileanswers/all", ::all)
        routes.post(Service.APP, "user/profileanswers/answer", ::answer)
        routes.delete(Service.APP, "user/profileanswers/answer", ::delete)
    }

    private fun answers(user: UserRecord) = state.profileAnswers.getOrPut(user.id) { LinkedHashMap() }

    /** Every question, with the user's answer where there is one. */
    private fun all(call: Call): Any? = items(state, state.requireUser(call), answeredOnly = false)

    companion object {
        /** The questions in the app's UserAnswerResponse shape ({"items"}), with the user's answers. */
        fun items(state: BackendState, user: UserRecord, answeredOnly: Boolean): Map<String, Any?> {
            val answers = state.profileAnswers[user.id].orEmpty()
            return mapOf("items" to state.profileQuestions.filter { !answeredOnly || it.id in answers }.map {
                mapOf("id" to it.id, "emoji" to it.emoji, "title" to it.title, "answer" to answers[it.id],
                    "placeholder" to it.placeholder, "comment" to it.comment)
            })
        }
    }

    private fun answer(call: Call): Any? {
        val user = state.requireUser(call)
        val id = call.param("id")?.toLongOrNull()?.takeIf { id -> state.profileQuestions.any { it.id == id } }
            ?: throw ApiError.field("id", "No such question")
        answers(user)[id] = call.required("answer", "Write your answer")
        return emptyMap<String, Any>()
    }

    private fun delete(call: Call): Any? {
        val user = state.requireUser(call)
        val id = call.param("id")?.toLongOrNull() ?: throw ApiError.field("id", "No such question")
        if (answers(user).remove(id) == null) throw ApiError(ApiError.NOT_ALLOWED, "No answer to that question")
        return emptyMap<String, Any>()
    }
}
