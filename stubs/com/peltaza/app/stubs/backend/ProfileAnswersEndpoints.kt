// Stand-in for the app's server, which cannot be had: profile questions and each user's answers
// (ProfileAnswerApi). The questions are the server's own (BackendState.profileQuestions); an
// answer must name one of them and say something. A like of another user's answer (from the finder's card)
// is a like of that user (LikesEndpoints' likeUser, its daily limit and match); a comment on it is that
// like plus a prompt-answer message (type 25: the question, the answer and the comment) to the answer's user.
package com.peltaza.app.stubs.backend

/** A question the server asks for profiles, in PromptAnswerResponse's terms. */
class ProfileQuestion(val id: Long, val emoji: String, val title: String, val placeholder: String, val comment: String = "")

class ProfileAnswersEndpoints(private val state: BackendState, private val likes: LikesEndpoints, private val threads: ThreadEndpoints) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "user/profileanswers/all", ::all)
        routes.post(Service.APP, "user/profileanswers/answer", ::answer)
        routes.delete(Service.APP, "user/profileanswers/answer", ::delete)
        routes.post(Service.APP, "user/profileanswers/like", ::like)
        routes.post(Service.APP, "user/profileanswers/comment", ::comment)
    }

    private fun answers(user: UserRecord) = state.profileAnswers.getOrPut(user.id) { LinkedHashMap() }

    /** Every question, with the user's answer where there is one. */
    private fun all(call: Call): Any? = items(state, state.requireUser(call), answeredOnly = false)

    companion object {
        /** The message type of a comment on a profile answer. */
        const val PROMPT_ANSWER = 25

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

    /** The user (user_id) and that user's answered question (id) a like or comment is about. */
    private fun answerOf(call: Call): Pair<UserRecord, ProfileQuestion> {
        val target = call.param("user_id")?.toLongOrNull()?.let { state.users[it] } ?: throw ApiError(ApiError.NOT_ALLOWED, "No such user")
        val id = call.param("id")?.toLongOrNull()
        val question = state.profileQuestions.firstOrNull { it.id == id && id in state.profileAnswers[target.id].orEmpty() }
            ?: throw ApiError.field("id", "No such answer")
        return target to question
    }

    /** POST user/profileanswers/like: a like of the answer's user. */
    private fun like(call: Call): Any? {
        val owner = state.requireUser(call)
        return likes.likeUser(owner, answerOf(call).first)
    }

    /** POST user/profileanswers/comment: the like, and the comment sent to the answer's user with the answer it is on. */
    private fun comment(call: Call): Any? {
        val owner = state.requireUser(call)
        val (target, question) = answerOf(call)
        val comment = call.required("comment", "Write a comment")
        val result = likes.likeUser(owner, target)
        val attach = com.google.gson.JsonObject().apply {
            addProperty("id", question.id)
            addProperty("emoji", question.emoji)
            addProperty("title", question.title)
            addProperty("answer", state.profileAnswers.getValue(target.id)[question.id])
            addProperty("placeholder", question.placeholder)
            addProperty("comment", comment)
        }
        threads.deliver(MessageRecord(threads.nextTs(), owner.id, target.id, PROMPT_ANSWER, comment, attach, null))
        return result
    }
}
