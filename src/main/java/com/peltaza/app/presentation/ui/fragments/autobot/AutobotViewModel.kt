/*
 * Runs a question-and-answer help flow. On creation it loads the question list from the thread
 * repository and shows the first question screen, or closes with an error toast if loading fails.
 * Each screen is emitted through _routeLiveData and pushed onto screenBackStack, so onBackClick
 * can pop it and re-emit the one below. Taps on questions and answers first send a tracking event
 * on IO, then switch to Main to show an answer, hand off to support, or open a sub-question list.
 */
package com.peltaza.app.presentation.ui.fragments.autobot

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.events.ThreadEvents
import com.peltaza.app.data.model.pojo.thread.autobot.Answer
import com.peltaza.app.data.model.pojo.thread.autobot.Question
import com.peltaza.app.data.util.UserSupportChecker
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadRepository
import java.util.Stack
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AutobotViewModel(
    app: Application,
    val threadRepository: ThreadRepository,
    val analytics: AutobotAnalytics,
    val userSupportChecker: UserSupportChecker
) : BaseViewModel(app) {


    /**
     * Destinations sent to the view; OnClose is a single shared instance, while the other cases
     * carry the data their screen needs.
     */
    sealed class Navigation {
        class ScreenQuestion(val title: String, val questions: List<Question>) : Navigation()
        class ScreenSubQuestion(val title: String, val questions: List<Question>) : Navigation()
        class ScreenError : Navigation()
        class ScreenActionAnswer(val answer: Answer) : Navigation()
        class OpenDeepLink(val deeplink: String) : Navigation()
        class OpenUrl(val url: String) : Navigation()
        object OnClose : Navigation()
    }

    val navigationLiveData = MutableLiveData<Navigation>()

    /**
     * Holds the route currently shown; checkAnswer also reads it back to find the current question
     * list.
     */
    val _routeLiveData = MutableLiveData<Navigation>()

    var screenTitleState: String = ""

    /**
     * The top entry is the screen on display; forward routes push onto it and onBackClick pops.
     */
    val screenBackStack = Stack<Navigation>()

    /**
     * Set to true on back navigation and reset to false only by a type 3 answer.
     */
    var reverse = false

    init {
        viewModelScope.launch(IO) {
            val response = threadRepository.getAutobotQuestions().getOrNull()

            // getOrNull turns a failed result into null, which takes the close-and-toast branch.
            if (response != null) {
                withContext(Main) {

                    // A null question list becomes empty, so the first screen still opens.
                    val questions = response.questions ?: listOf()

                    openScreen(Navigation.ScreenQuestion(screenTitleState, questions))
                }
            } else {
                withContext(Main) {
                    closeFragment()
                    Toast.makeText(getApplication(), R.string.general_error, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // Shows the screen and remembers it for back navigation
    private fun openScreen(navigation: Navigation) {
        _routeLiveData.value = navigation
        screenBackStack.add(navigation)
    }

    fun closeFragment() {
        _routeLiveData.value = Navigation.OnClose
    }

    /**
     * With a stack of [Q, S], back pops S and re-emits Q without pushing it again; a second back
     * empties the stack and closes.
     */
    fun onBackClick() {
        if (!screenBackStack.isEmpty()) {
            reverse = true
            screenBackStack.pop()

            if (!screenBackStack.isEmpty())
                _routeLiveData.value = screenBackStack.peek()
            else
                closeFragment()
        } else {
            closeFragment()
        }
    }

    /**
     * Records the "live" click and posts the open-support event on the app bus before closing this
     * flow.
     */
    fun openSupport() {
        analytics.trackClick("live")

        AppDelegate.bus.post(ThreadEvents.OpenSupport())
        closeFragment()
    }

    fun checkAnswer(item: Question) {
        viewModelScope.launch(IO) {
            // Tracking is sent only when a support user id exists; the request is enqueued rather
            // than awaited.
            userSupportChecker.getSupportUserId()?.let { analytics.trackService.trackSupportQuestionClickEvent("selectFAQSection", item.trackLabel, it).enqueue(TrackingRequestCallback) }

            val answer = item.answer

            withContext(Main) {
                val answerType = answer?.answerType?.toInt()

                // A null answer, or an answer type other than 1, 2 or 3, leaves the screen
                // unchanged.
                when {
                    answer != null && answerType == 1 -> {
                        openScreen(Navigation.ScreenActionAnswer(answer))
                    }
                    answerType == 2 -> openSupport()
                    answer != null && answerType == 3 -> {
                        reverse = false

                        val questionId = answer.getQuestionPayload()?.questionId

                        // The target is searched only in a top-level question screen; on a
                        // sub-question screen the cast yields null, so the error is logged and
                        // support opens.
                        val question = (_routeLiveData.value as? Navigation.ScreenQuestion)?.questions?.firstOrNull { it.id == questionId }

                        if (question == null) {
                            AnalyticsLogger.logException(IllegalStateException("No answer $answer with a questionId $questionId"))

                            openSupport()
                        } else {
                            // A question with null items leaves the route and the stack unchanged.
                            question.items?.let { subQuestion ->
                                val nextNavigation = Navigation.ScreenSubQuestion(question.label ?: "", subQuestion)

                                _routeLiveData.value = nextNavigation
                                screenBackStack.add(nextNavigation)
                            }
                        }
                    }

                }

            }
        }

    }

    fun checkQuestion(question: Question) {
        viewModelScope.launch(IO) {
            userSupportChecker.getSupportUserId()?.let { analytics.trackService.trackSupportQuestionClickEvent("selectFAQSection", question.trackLabel, it).enqueue(TrackingRequestCallback) }

            withContext(Main) {
                // A missing label becomes an empty title and missing items an empty list.
                openScreen(Navigation.ScreenSubQuestion(question.label ?: "", question.items ?: listOf()))
            }
        }
    }
}
