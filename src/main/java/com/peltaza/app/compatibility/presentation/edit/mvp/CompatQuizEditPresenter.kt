/*
 * Loads the editable quiz questions, flattens them into one list of section titles and questions
 * for a shared adapter, and sends each answer change to the server. Network work runs on the IO
 * dispatcher inside this presenter's own coroutine scope, and results reach the view on the main
 * dispatcher. A new selection is applied to the list first and reverted if sending it fails, while
 * a flag remembers whether anything was clicked so the back action can report it.
 * loadCompatQuizQuestions must have filled the list before answer clicks can find their questions
 * in it.
 */
package com.peltaza.app.compatibility.presentation.edit.mvp

import android.content.Context
import com.peltaza.app.R
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.compatibility.domain.CompatQuizEditResponse
import com.peltaza.app.compatibility.domain.CompatQuizQuestionsResponse
import com.peltaza.app.compatibility.domain.CompatibilityQuizApiService
import com.peltaza.app.compatibility.presentation.edit.ui.adapter.CompatQuizAnswersEditAdapter
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.coroutines.CancelableCoroutineScope
import com.peltaza.app.viper.BasePresenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CompatQuizEditPresenter(
    var context: Context,
    var apiService: CompatibilityQuizApiService,
    var trackService: TrackService
) : BasePresenter<CompatQuizEditView, Router>(),
    CoroutineScope,
    CompatQuizAnswersEditAdapter.Listener {

    /**
     * Every launch in this presenter runs in this scope's context, which detachView hands to
     * detachCoroutineScope.
     */
    private val coroutineScope = CancelableCoroutineScope("CompatQuizEditPresenter")
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    /**
     * Called from onBackClick before the tracking event and navigation; by default it does
     * nothing.
     */
    var completeEditQuizListener = {}
    /**
     * Set on the first answer click and never reset, even when that send later fails; sent as the
     * change flag on back.
     */
    private var isAnyAnswerChanged = false

    val analytics: Analytics by lazy { Analytics(trackService) }

    /**
     * Holds String entries as section titles and Question entries as rows; the adapter is built on
     * this same list object.
     */
    private val items = ArrayList<Any>()
    private val adapter = CompatQuizAnswersEditAdapter(items, this)

    override fun detachView() {
        super.detachView()
        coroutineScope.detachCoroutineScope()
    }

    override fun onAnswerClick(question: CompatQuizQuestionsResponse.Question, answer: CompatQuizQuestionsResponse.Answer) {
        isAnyAnswerChanged = true
        // The question is looked up in items rather than taken from the argument, so the change
        // lands on the objects the adapter shows; if none matches, nothing changes locally.
        val selectedQuestion = items.filterIsInstance<CompatQuizQuestionsResponse.Question>().firstOrNull { it.id == question.id }
        // Kept for rollback; when no answer was selected it is null, and a rollback then clears
        // every selection.
        val previousAnswerId = selectedQuestion?.answers?.firstOrNull { it.isSelected == true }?.id
        // One answer ends selected: with answers 1, 2 and 3 and answer 3 clicked, only 3 stays
        // set.
        selectedQuestion?.answers?.forEach {
            it.isSelected = it.id == answer.id
        }
        launch(IO) {
            // The response body is read and checked for an error payload; on failure the previous selection is restored
            val result: Result<String> = try {
                apiService.sendCompatibilityQuizAnswer(question.id, answer.id).use { body ->
                    try {
                        val response = body.string()
                        // A body that cannot be parsed as an ErrorResponse gives null here and is
                        // treated as success.
                        val errorResponse = try {
                            GsonProvider.gson.fromJson(response, ErrorResponse::class.java)
                        } catch (e: Throwable) {
                            null
                        }
                        if (errorResponse?.error != null) {
                            Result.failure(errorResponse)
                        } else {
                            Result.success(response)
                        }
                    } catch (e: Throwable) {
                        Result.failure(e)
                    }
                }
            } catch (e: Throwable) {
                // Failures of the call itself, before any body is read, end up here.
                Result.failure(e)
            }
            if (!result.isSuccess()) {
                // The rollback and redraw run on Main because they change and show the adapter's
                // list.
                withContext(Main) {
                    selectedQuestion?.answers?.forEach {
                        it.isSelected = it.id == previousAnswerId
                    }
                    adapter.notifyDataSetChanged()
                    mvpView?.showError(result.errorResponseOrNull()?.error?.message)
                }
            }
        }
    }

    fun onBackClick() {
        // The listener runs before the router clears the fragment.
        completeEditQuizListener()
        analytics.trackService.trackEvent(
            action = Analytics.Event.BACK_BUTTON_CLICK,
            data = mapOf("change" to isAnyAnswerChanged).toJson()
        ).enqueue(TrackingRequestCallback)
        getRouter()?.clearStackFragment()
    }

    fun loadCompatQuizQuestions() {
        launch(IO) {
            val result: Result<CompatQuizEditResponse> = try {
                val response = apiService.getCompatibilityQuizForEdit()
                val error = response.error
                // An error field in the response wins over validation, which is then skipped.
                if (error != null) {
                    Result.failure(ErrorResponse(error))
                } else {
                    if (!response.validate()) {
                        // Thrown so the catch below turns invalid data into a failure like any
                        // other.
                        throw InvalidDataThrowable()
                    }
                    Result.success(response)
                }
            } catch (e: Throwable) {
                Result.failure(e)
            }
            if (result.isSuccess()) {

                val questions = result.getOrNull()

                // An empty or missing section is skipped with its title: two required and no
                // additional questions give title, question, question.
                val requiredQuestions = questions?.required?.takeUnless { it.isEmpty() }
                if (requiredQuestions != null) {
                    items.add(context.getString(R.string.compat_quiz_answers_edit_required_questions_title))
                    items.addAll(requiredQuestions)
                }

                val additionalQuestions = questions?.additional?.takeUnless { it.isEmpty() }
                if (additionalQuestions != null) {
                    items.add(context.getString(R.string.compat_quiz_answers_edit_additional_questions_title))
                    items.addAll(additionalQuestions)
                }

                withContext(Main) {
                    // Assigned on Main just before the adapter is handed to the view.
                    adapter.items = items
                    mvpView?.showQuestions(this@CompatQuizEditPresenter.adapter)
                }

            } else {
                withContext(Main) {
                    mvpView?.showError(result.errorResponseOrNull()?.error?.message)
                }
            }
        }
    }

    class Analytics(val trackService: TrackService) {

        /**
         * The page view event name; nothing in this presenter sends it.
         */
        val PAGE_VIEW = "pageview_compatibilityQuiz_editAnswers"

        object Event {
            const val BACK_BUTTON_CLICK = "click_compatibilityQuiz_editAnswers_back"
        }

    }

}
