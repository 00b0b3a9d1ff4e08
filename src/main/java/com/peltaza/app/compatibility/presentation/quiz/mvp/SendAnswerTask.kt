/*
 * Sends one quiz answer and moves the quiz forward. It fires a tracking event, posts the answer to
 * the API, removes the question from the presenter's list, and then asks the presenter, on the
 * main thread, to show the next card. Network or parsing failures are absorbed, so the list update
 * and next card still happen.
 */
package com.peltaza.app.compatibility.presentation.quiz.mvp

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.compatibility.domain.CompatQuizQuestionsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SendAnswerTask(
    private val presenter: CompatQuizPresenter,
    private val question: CompatQuizQuestionsResponse.Question,
    private val answer: CompatQuizQuestionsResponse.Answer
) {
    suspend fun run() = presenter.run {
        // The event payload is the question id and the answer text, serialized to JSON.
        analytics.trackService.trackEvent(
            "click_compatibilityQuizQuestions_continue",
            mapOf(
                "id" to this@SendAnswerTask.question.id,
                "text" to answer.text
            ).toJson()
        ).enqueue(TrackingRequestCallback)

        // The outcome is wrapped in a Result but not used further; any failure is swallowed.
        try {
            val body = apiService.sendCompatibilityQuizAnswer(question.id, answer.id)
            body.use {
                try {
                    val json = it.string()
                    val errorResponse = try {
                        // A body that fails to parse as ErrorResponse, or that has no error field,
                        // is treated as success.
                        GsonProvider.gson.fromJson(json, ErrorResponse::class.java)
                    } catch (e: Throwable) {
                        null
                    }
                    if (errorResponse?.error != null) Result.failure(errorResponse) else Result.success(json)
                } catch (e: Throwable) {
                    Result.failure(e)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

        questions.remove(question)
        // True only if some remaining question with a different id is required. Filtering by id
        // also excludes leftover entries with the answered id, and an empty list gives false.
        val hasRequiredCard = questions.filter { it.id != question.id }.let {
            it.isNotEmpty() && it.any { q -> q.isRequired }
        }
        // showNextCardAfterAnswer runs on the main thread, after the list update.
        withContext(Dispatchers.Main) { this@SendAnswerTask.presenter.showNextCardAfterAnswer(hasRequiredCard) }
    }
}
