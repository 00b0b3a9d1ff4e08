/*
 * Drives the compatibility quiz screen. init stores the user id, resolves a CompatQuizFlow on the
 * IO dispatcher through fetchQuizFlow, and then passes the result to quizFlowCompletion on Main.
 * Questions are held in the mutable questions list with required ones first. showNextCard reads
 * the head of that list, and the numbering it shows assumes answered questions have been removed
 * from it. One-shot flags decide whether a notify card or a result card is slotted in once the
 * required questions run out. finishQuiz or the quit dialogs end the quiz. Tracking calls are
 * launched on cancelableScope and go through the nested Analytics helper.
 */
package com.peltaza.app.compatibility.presentation.quiz.mvp

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.compatibility.domain.CompatQuizQuestionsResponse
import com.peltaza.app.compatibility.domain.CompatibilityQuizApiService
import com.peltaza.app.compatibility.domain.CompatibilityQuizResultResponse
import com.peltaza.app.compatibility.presentation.quiz.ui.CompatQuizFragment
import com.peltaza.app.compatibility.presentation.quiz.ui.dialog.CompatQuizQuitDialogFragment
import com.peltaza.app.compatibility.presentation.quiz.ui.util.CompatQuizFlow
import com.peltaza.app.compatibility.presentation.result.ui.CompatQuizResultFragment
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.util.featureConsumeService.impl.CompatibilityChecksService
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.coroutines.CancelableCoroutineScope
import com.peltaza.app.presentation.ui.utils.coroutines.oneTimeCoroutineScope
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.profile.data.ProfileRepository
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.viper.BasePresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

/**
 * Serves as the view's card action listener and as a CoroutineScope whose context is taken from
 * cancelableScope.
 */
class CompatQuizPresenter(
    internal val context: Context,
    internal val userRepository: ProfileRepository,
    internal val apiService: CompatibilityQuizApiService,
    internal val compatibilityChecksService: CompatibilityChecksService,
    private val trackService: TrackService,
    internal val promoFactory: PromoFactory,
    internal val inAppNotificationCenter: InAppNotificationCenter,
    internal val ownerSettings: OwnerSettings
) : BasePresenter<CompatQuizView, Router>(),
    CompatQuizView.CardActionListener,
    CoroutineScope {

    /**
     * Every launch in this presenter goes through this named scope, except the database write in
     * updateInDatabase. Its state changes here only through attachCoroutineScope and detachView.
     */
    private val cancelableScope = CancelableCoroutineScope("CompatQuizPresenter")

    override val coroutineContext: CoroutineContext
        get() = cancelableScope.coroutineContext

    internal var pageViewCtx: String = "compatibilityQuizEmptyPageViewCtx"

    /**
     * Profile the quiz is about, or null. When null, updateInDatabase does nothing, tracking sends
     * 0 as the user id, the result fragment gets -1, and the send-message action stops early.
     */
    internal var userId: Long? = null

    var quizListener: CompatQuizFragment.QuizListener? = null

    /**
     * Questions still to show, head first. showNextCard treats an empty list as the end of the
     * quiz, and finishQuiz treats having no required questions left as success.
     */
    var questions: ArrayList<CompatQuizQuestionsResponse.Question> = arrayListOf()

    /**
     * The last question passed to showQuestionCard. showNextCard checks it against an optional
     * head to detect the moment the required block has just been finished.
     */
    internal var currentQuestion: CompatQuizQuestionsResponse.Question? = null

    internal var isNeedShowInAppAfterPassRequired = false // Flag indicating in app must be shown after pass quiz

    internal var isNeedShowOopsCard = false // Is need to show oops card

    internal var isNeedShowResultCard = false // Is need to show result card

    private var isRequiredQuestionsPassesCallbackSend = false // Is callback about required question passes was send

    // Updated matching percent
    internal var resultResponse: CompatibilityQuizResultResponse? = null
        set(value) {
            field = value
            if (value != null) {
                quizListener?.onQuizUpdate(value.value)
            }
        }

    private var isNeedShowAnswerMoreDialog = true // Is Need show dialog "Do You want answer few more questions"

    /**
     * Starts at 1. showNextCard sets 2 for a question card, 3 for the result card and 4 for the
     * notify card.
     */
    internal var currentCardType: Int = 1 // Current shown card type

    /**
     * Both totals are captured in setUpQuestions and stay fixed while questions shrinks, so they
     * serve as the denominators of the card numbering.
     */
    private var requiredQuestionsTotalCount: Int = 0 // Required question count

    private var additionalQuestionsTotalCount: Int = 0 // Additional (not required) question count

    /**
     * Read once on first access and kept for the presenter's lifetime, so a change made later in
     * the system settings is not seen here.
     */
    internal val isPushEnabled: Boolean by lazy {
        NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /**
     * Stays Undefined until init's completion lambda assigns the fetched flow. Undefined, or any
     * flow other than the three quiz flows, makes isPassQuizFlow false, which turns off the
     * success in-app notification and the answer-more dialog.
     */
    internal var quizFlow: CompatQuizFlow = CompatQuizFlow.Undefined

    fun attachCoroutineScope() {
        cancelableScope.attachCoroutineScope()
    }

    override fun detachView() {
        cancelableScope.detachCoroutineScope()
        super.detachView()
    }

    private fun isPassQuizFlow() = quizFlow is CompatQuizFlow.QuizSimple ||
            quizFlow is CompatQuizFlow.QuizWithNotification ||
            quizFlow is CompatQuizFlow.QuizWithResultCard

    /**
     * With closeScope true, the view removes itself only after the close animation finishes; with
     * false it is removed at once. Either way the quiz listener is told through
     * invokeListenerOnCloseFragment after the removal.
     */
    fun closeFragment(closeScope: Boolean = true) {
        if (closeScope) {
            mvpView?.playCloseAnimation {
                mvpView?.removeBySelf()
                invokeListenerOnCloseFragment()
            }
        } else {
            mvpView?.removeBySelf()
            invokeListenerOnCloseFragment()
        }
    }

    /**
     * In one of the pass flows, having no required questions left counts as success. In that case
     * an in-app notification is built from string resources with a fixed "s" value and inappShow
     * true, then handed to inAppNotificationCenter. The fragment closes whether or not the quiz
     * succeeded.
     */
    private fun finishQuiz() {
        if (isPassQuizFlow()) {

            val isQuizSuccess = questions.none { it.isRequired }

            if (isQuizSuccess) {
                val title = context.getString(R.string.compat_quiz_in_app_quiz_success_title)
                val subtitle = context.getString(R.string.compat_quiz_in_app_quiz_success_subtitle)

                val jsonObject = try {
                    JSONObject().apply {
                        put("type", "compatibility_quiz_success")
                        put("s", 999999999L)
                        put("n", title)
                        put("m", subtitle)
                        put("inappShow", true)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                }
                inAppNotificationCenter.addJsonObject(jsonObject)
            }
        }

        closeFragment()
    }

    /**
     * Also re-entered from the result screen's answer-more action, which replaces the stored
     * userId with null.
     */
    fun init(userId: Long?) {
        this.userId = userId
        // quizFlow is set before quizFlowCompletion is posted to Main, so that call and
        // isPassQuizFlow see the new flow.
        val quizFlowCompletion: (CompatQuizFlow) -> Unit = { qf ->
            this@CompatQuizPresenter.quizFlow = qf
            cancelableScope.launch(Dispatchers.Main) {
                this@CompatQuizPresenter.quizFlowCompletion(userId)
            }
        }
        // The fetch runs on IO while the lambda above switches back to Main, so quizFlowCompletion
        // runs on the main thread with the id captured here.
        cancelableScope.launch(Dispatchers.IO) {
            fetchQuizFlow(this, userId, quizFlowCompletion)
        }
    }

    /**
     * The incoming list is stored by reference and then sorted in place, so the caller's list is
     * reordered too. sortBy is stable and false sorts before true; for example [opt A, req B, opt
     * C, req D] becomes [req B, req D, opt A, opt C], which gives totals of 2 and 2.
     */
    internal fun setUpQuestions(questions: ArrayList<CompatQuizQuestionsResponse.Question>) {
        this.questions = questions
        // Required questions go first
        questions.sortBy { !it.isRequired }
        requiredQuestionsTotalCount = this.questions.count { it.isRequired }
        additionalQuestionsTotalCount = this.questions.count { !it.isRequired }
    }

    internal fun showGeneralError() {
        Toast.makeText(context, R.string.general_error, Toast.LENGTH_LONG).show()
    }

    /**
     * Returns silently when there is no user id. The write runs on oneTimeCoroutineScope rather
     * than cancelableScope.
     */
    internal fun updateInDatabase(value: Int) {
        val userId = userId ?: return
        oneTimeCoroutineScope().launch(Dispatchers.IO) {
            userRepository.dao.updateCompatibility(userId, value)
        }
    }

    /**
     * Reports the current result and the count of passed questions to the quiz listener
     */
    private fun invokeListenerOnCloseFragment() {
        // The passed count is the flow's required total plus its additional total, minus what is
        // still in questions. For example, requireTotal 4, additionalTotal 6 and 3 left give 7.
        // The value is null if no result has arrived, and Undefined or other flows report nothing.
        when (quizFlow) {
            is CompatQuizFlow.QuizWithResultCard -> {
                val quiz = (quizFlow as CompatQuizFlow.QuizWithResultCard).quiz
                val questionsAndOopsQuestionsSize = quiz.additionalTotal + quiz.requireTotal
                val allQuestionsSize = questionsAndOopsQuestionsSize - questions.size
                quizListener?.onQuizUpdate(resultResponse?.value, allQuestionsSize)
            }
            is CompatQuizFlow.QuizWithNotification -> {
                val quiz = (quizFlow as CompatQuizFlow.QuizWithNotification).quiz
                val questionsAndOopsQuestionsSize = quiz.additionalTotal + quiz.requireTotal
                val allQuestionsSize = questionsAndOopsQuestionsSize - questions.size
                quizListener?.onQuizUpdate(resultResponse?.value, allQuestionsSize)
            }
            is CompatQuizFlow.QuizSimple -> {
                val quiz = (quizFlow as CompatQuizFlow.QuizSimple).quiz
                val questionsAndOopsQuestionsSize = quiz.additionalTotal + quiz.requireTotal
                val allQuestionsSize = questionsAndOopsQuestionsSize - questions.size
                quizListener?.onQuizUpdate(resultResponse?.value, allQuestionsSize)
            }
            else -> Unit
        }
    }

    /**
     * Apart from answers, each action is tracked on IO and then handled on the calling thread.
     * Only ResultContinueAction and NotifyContinueAction advance to the next card.
     */
    override fun onAction(action: CompatQuizView.CardAction) {
        when (action) {
            is CompatQuizView.CardAction.Answer -> {
                val question = action.question

                // A null question only shows the general error toast; no answer is sent.
                if (question == null) {
                    Toast.makeText(context, R.string.general_error, Toast.LENGTH_LONG).show()
                    return
                }

                val isAnswer = action.answer

                // SendAnswerTask receives this presenter along with the question and the answer,
                // and runs on the IO dispatcher.
                cancelableScope.launch(Dispatchers.IO) {
                    SendAnswerTask(this@CompatQuizPresenter, question, isAnswer).run()
                }
            }
            is CompatQuizView.CardAction.ResultContinueAction -> {
                cancelableScope.launch(IO) {
                    // The score falls back to 0 when no result is held, and a missing user id is
                    // sent as 0.
                    analytics.trackService.trackEvent(
                        "click_compatibilityQuizResult_continue",
                        mapOf("matching_score" to (resultResponse?.value ?: 0)).toJson(),
                        userId ?: 0L
                    ).enqueue(TrackingRequestCallback)
                }
                showNextCard()
            }
            is CompatQuizView.CardAction.ResultDetailsAction -> {
                cancelableScope.launch(IO) {
                    analytics.trackService.trackEvent(
                        "click_compatibilityQuizResult_details",
                        mapOf("matching_score" to (resultResponse?.value ?: 0)).toJson(),
                        userId ?: 0L
                    ).enqueue(TrackingRequestCallback)
                }
                // Opens the details as a nested fragment, so collapsing them clears only that
                // nested fragment. Nothing opens if no result has arrived yet.
                resultResponse?.let { openResultScreen(it, true) }
            }
            is CompatQuizView.CardAction.NotifyContinueAction -> {
                cancelableScope.launch(IO) {
                    analytics.trackService.trackEvent("click_compatibilityQuizAlert_continue", userId ?: 0L)
                        .enqueue(TrackingRequestCallback)
                }
                showNextCard()
            }
            is CompatQuizView.CardAction.NotifyMeAction -> {
                cancelableScope.launch(IO) {
                    analytics.trackService.trackEvent("click_compatibilityQuizAlert_notify", userId ?: 0L)
                        .enqueue(TrackingRequestCallback)
                }
                // Opens the system notification settings without moving on to another card.
                mvpView?.openAppNotificationSettingsScreen()
            }
        }
    }

    /**
     * closeOnlyNestedFragment chooses how onCollapse closes the screen: true clears the view's
     * nested fragment, and false clears the router's stack.
     */
    internal fun openResultScreen(
        result: CompatibilityQuizResultResponse,
        closeOnlyNestedFragment: Boolean = false
    ) {

        cancelableScope.launch(IO) {
            analytics.trackService.trackEvent(
                "pageview_compatibilityQuizResultDetails",
                mapOf("matching_score" to result.value).toJson(),
                userId ?: 0L
            ).enqueue(TrackingRequestCallback)
        }

        val listener = object : CompatQuizResultFragment.Listener {
            override fun onCollapse() {
                if (closeOnlyNestedFragment) {
                    mvpView?.clearNestedFragment()
                } else {
                    router?.clearStackFragment()
                }
            }

            // Unlike the other tracking calls, this event is enqueued directly on the calling
            // thread, with no coroutine and no user id.
            override fun onClickAnswerMore() {
                analytics.trackService.trackEvent("click_compatibilityQuizResult_AnswerMoreQuestions")
                    .enqueue(TrackingRequestCallback)
                mvpView?.clearNestedFragment()
                // Passing null fetches the owner's remaining questions directly; with the user id the
                // quiz would go through the compatibility check again and reopen this result.
                init(null)
            }

            // Only the "message" action is handled. It opens a thread with the quiz user and does
            // nothing when there is no user id.
            override fun onClickAction(action: String) {
                if (action == "message") { // Send message
                    analytics.trackService.trackEvent("click_compatibilityQuizResult_SendMessage")
                        .enqueue(TrackingRequestCallback)

                    val user = userId ?: return
                    mvpView?.openThread(User(user), "compatibilityQuizQuestions")
                }
            }
        }
        // Nothing is stacked when no view is attached. The user id argument is -1 when none is
        // set.
        mvpView?.let { view ->
            val fragment = CompatQuizResultFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("ARG_TAG_QUIZ_RESULT", result)
                putLong("ARG_TAG_USER_ID", userId ?: -1L)
            }
            fragment.listener = listener
            view.stackNestedFragment(fragment)
        }
    }

    /**
     * Required questions come first and are numbered over the required total. Once only optional
     * ones remain, the notify card or the result card is shown if its flag is set. Otherwise
     * optional questions follow, numbered over the additional total.
     */
    fun showNextCard() {
        if (questions.isEmpty()) {
            finishQuiz()
            return
        }

        val question = questions[0]

        if (question.isRequired) {
            // Counts the required questions still in the list. With a total of 5 and 3 left, the
            // card shows number 3 of 5.
            val answeredRequiredQuestionsCount = questions.count { it.isRequired }
            val currentRequiredQuestionsNumber =
                requiredQuestionsTotalCount - answeredRequiredQuestionsCount + 1

            cancelableScope.launch(IO) {
                analytics.trackPageViewQuestionCard(question)
            }
            mvpView?.showQuestionCard(
                question,
                questionNumber = currentRequiredQuestionsNumber,
                questionsCount = requiredQuestionsTotalCount,
                actionListener = this
            )
            currentQuestion = question
            currentCardType = 2

        } else {

            // Fires the required-done callback only once: on the first call where the head is
            // optional and the previously shown card held a required question.
            currentQuestion?.let {

                if (it.isRequired && !isRequiredQuestionsPassesCallbackSend) {
                    quizListener?.onQuizUpdate(null, null, true)
                    isRequiredQuestionsPassesCallbackSend = true
                }
            }

            // The notify card takes priority over the result card. Each flag is cleared when its
            // card is shown, so the next call falls through to the result card or an optional
            // question.
            if (isNeedShowOopsCard) {
                isNeedShowOopsCard = false

                cancelableScope.launch(IO) {
                    analytics.trackPageViewNotiftCard(userId ?: 0L)
                }

                mvpView?.showNotifyCard(isPushEnabled, this@CompatQuizPresenter)
                currentCardType = 4

            } else if (isNeedShowResultCard) {
                isNeedShowResultCard = false

                mvpView?.showResultCard(this@CompatQuizPresenter)
                // The runnable receives the presenter and is posted on the main looper after the
                // delay. It is not tied to cancelableScope.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(
                    CompatQuizDelayedCardRunnable(this@CompatQuizPresenter),
                    CompatQuizPresenter.DELAY_RESULT_CARD_DELAYED_RUNNABLE
                )
                currentCardType = 3

            } else {
                // Answer other questions after pass anket
                val answeredOtherQuestionsCount = questions.count { !it.isRequired }
                val currentNotRequiredQuestionsNumber =
                    additionalQuestionsTotalCount - answeredOtherQuestionsCount + 1

                cancelableScope.launch(IO) {
                    analytics.trackPageViewQuestionCard(question)
                }
                mvpView?.showQuestionCard(
                    question,
                    questionNumber = currentNotRequiredQuestionsNumber,
                    questionsCount = additionalQuestionsTotalCount,
                    actionListener = this
                )
                currentQuestion = question
                currentCardType = 2
            }
        }
    }

    /**
     * Returns true when a dialog was stacked and false when the caller may close right away. In
     * both dialogs, the quit action runs finishQuiz.
     */
    fun showCloseDialog(): Boolean {
        val isSomeRequiredQuestionsNotAnswered = questions.any { it.isRequired }

        // As long as any required question remains, this dialog is offered on every call.
        if (isSomeRequiredQuestionsNotAnswered) {

            val fragment = CompatQuizQuitDialogFragment.newInstance(
                "TYPE_NEED_REQUIRED_ANSWERS",
                object : CompatQuizQuitDialogFragment.Listener {
                    override fun onContinueQuiz() {
                        cancelableScope.launch(IO) {
                            analytics.trackClosePopupContinue(true)
                        }
                        mvpView?.requestFocusAfterShowDialog()
                    }

                    override fun onQuitQuiz() {
                        cancelableScope.launch(IO) {
                            analytics.trackClosePopupQuit(true)
                        }
                        mvpView?.requestFocusAfterShowDialog()
                        finishQuiz()
                    }
                })

            router?.stackFragment(fragment)

            cancelableScope.launch(IO) {
                analytics.trackPageViewClosePopup(true)
            }

            // Set as soon as the required-answers dialog is shown, whether the user then quits or
            // continues.
            isNeedShowInAppAfterPassRequired = true

            return true

        } else if (isNeedShowAnswerMoreDialog && isPassQuizFlow()) {
            val fragment = CompatQuizQuitDialogFragment.newInstance(
                "TYPE_ANSWERS_MORE",
                object : CompatQuizQuitDialogFragment.Listener {
                    override fun onContinueQuiz() {
                        cancelableScope.launch(IO) {
                            analytics.trackClosePopupContinue(false)
                        }
                        mvpView?.requestFocusAfterShowDialog()
                    }

                    override fun onQuitQuiz() {
                        cancelableScope.launch(IO) {
                            analytics.trackClosePopupQuit(false)
                        }
                        mvpView?.requestFocusAfterShowDialog()
                        finishQuiz()
                    }
                })

            cancelableScope.launch(IO) {
                analytics.trackPageViewClosePopup(false)
            }

            router?.stackFragment(fragment)

            isNeedShowAnswerMoreDialog = false

            return true
        }

        return false
    }

    /**
     * Built on first use, so trackService is wrapped only once.
     */
    internal val analytics by lazy {
        Analytics(trackService)
    }

    /**
     * A thin wrapper that picks the TrackService overload for each quiz event and enqueues it with
     * TrackingRequestCallback.
     */
    class Analytics(
        val trackService: TrackService,
    ) {

        /**
         * The overload depends on the user id and the hit. A positive id with a hit sends all
         * three values, a positive id without a hit drops it, and an id of 0 or below sends only
         * the context.
         */
        fun trackFragmentOpen(pageViewContext: String, userId: Long, matchPercentHit: String?) {
            val trackCall = when {
                userId > 0L && matchPercentHit != null -> {
                    trackService.trackEventAndCtx(
                        "click_compatibility_quiz",
                        matchPercentHit,
                        userId,
                        pageViewContext
                    )
                }

                userId > 0L && matchPercentHit == null -> {
                    trackService.trackEventAndCtx("click_compatibility_quiz", userId, pageViewContext)
                }

                else -> {
                    trackService.trackEventAndCtx("click_compatibility_quiz", pageViewContext)
                }
            }
            trackCall.enqueue(TrackingRequestCallback)
        }

        fun trackPageViewNotiftCard(userId: Long) {
            val trackCall = trackService.trackEvent("pageview_compatibilityQuizAlert", userId)
            trackCall.enqueue(TrackingRequestCallback)
        }

        fun trackPageViewQuestionCard(question: CompatQuizQuestionsResponse.Question) {
            val trackCall = trackService.trackEvent(
                "pageview_compatibilityQuizQuestions",
                mapOf("id" to question.id, "text" to question.text).toJson()
            )
            trackCall.enqueue(TrackingRequestCallback)
        }

        fun trackPageViewClosePopup(isRequired: Boolean) {
            val trackCall = trackService.trackEvent(
                "pageview_compatibilityQuizClosePopup",
                mapOf(RequiredKey to isRequired).toJson()
            )
            trackCall.enqueue(TrackingRequestCallback)
        }

        fun trackClosePopupQuit(isRequired: Boolean) {
            val trackCall = trackService.trackEvent(
                "click_compatibilityQuizClosePopup_quit",
                mapOf(RequiredKey to isRequired).toJson()
            )
            trackCall.enqueue(TrackingRequestCallback)
        }

        fun trackClosePopupContinue(isRequired: Boolean) {
            val trackCall = trackService.trackEvent(
                "click_compatibilityQuizClosePopup_continue",
                mapOf(RequiredKey to isRequired).toJson()
            )
            trackCall.enqueue(TrackingRequestCallback)
        }

        /**
         * The event name is built from trackKey, so "quiz" gives "click_quiz_back". With a user
         * id, a null context becomes an empty string; without one, the context is passed on as is.
         */
        fun trackBack(trackKey: String, pageCtx: String?, userId: Long?) {
            val trackCall = if (userId != null) {
                trackService.trackEvent("click_${trackKey}_back", pageCtx ?: "", userId)
            } else {
                trackService.trackEvent("click_${trackKey}_back", pageCtx)
            }
            trackCall.enqueue(TrackingRequestCallback)
        }

        /**
         * Chooses the overload the same way as trackBack, with the _close suffix.
         */
        fun trackClose(trackKey: String, pageCtx: String?, userId: Long?) {
            val trackCall = if (userId != null) {
                trackService.trackEvent("click_${trackKey}_close", pageCtx ?: "", userId)
            } else {
                trackService.trackEvent("click_${trackKey}_close", pageCtx)
            }
            trackCall.enqueue(TrackingRequestCallback)
        }

        companion object {
            /**
             * Shared by the three close-popup events to record whether required questions
             * remained.
             */
            private const val RequiredKey = "isRequired"
        }
    }

    companion object {
        /**
         * The delay in milliseconds, as postDelayed expects, between showing the result card and
         * running the delayed card runnable.
         */
        private const val DELAY_RESULT_CARD_DELAYED_RUNNABLE = 300L
    }
}
