/*
 * Defines the contract between the compatibility quiz presenter and its screen. The presenter
 * picks the card to show (question, result or notify), triggers navigation, animations and nested
 * fragments, and pushes result updates. Each card reports taps back through CardActionListener as
 * a CardAction.
 */
package com.peltaza.app.compatibility.presentation.quiz.mvp

import androidx.fragment.app.Fragment
import com.peltaza.app.compatibility.domain.CompatQuizQuestionsResponse
import com.peltaza.app.compatibility.domain.CompatibilityQuizResultResponse
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.viper.View

interface CompatQuizView : View {

    fun showQuestionCard(
        question: CompatQuizQuestionsResponse.Question?,
        questionNumber: Int,
        questionsCount: Int,
        actionListener: CardActionListener,
    )

    fun showResultCard(
        actionListener: CardActionListener,
    )

    fun showNotifyCard(
        isNotificationsAllowed: Boolean,
        actionListener: CardActionListener,
    )

    fun removeBySelf()

    /**
     * The view calls the callback once the animation has ended.
     */
    fun playCloseAnimation(onAnimationFinished: () -> Unit)

    fun openAppNotificationSettingsScreen()

    fun clearNestedFragment()
    fun stackNestedFragment(fragment: Fragment)
    fun requestFocusAfterShowDialog()
    fun openThread(user: User, pageViewContext: String?)

    /**
     * updateCompatibilityProgress calls this on the main dispatcher after a successful fetch, once
     * it has stored the same response as resultResponse.
     */
    fun updateResultCardProgress(response: CompatibilityQuizResultResponse)

    interface CardActionListener {
        fun onAction(action: CardAction)
    }

    /**
     * Being sealed lets a when over actions be exhaustive. Answer pairs the possibly null question
     * with the chosen answer, and the other actions are data-free singletons.
     */
    sealed class CardAction {
        data class Answer(val question: CompatQuizQuestionsResponse.Question?, val answer: CompatQuizQuestionsResponse.Answer) : CardAction()
        object ResultDetailsAction : CardAction()
        object ResultContinueAction : CardAction()
        object NotifyMeAction : CardAction()
        object NotifyContinueAction : CardAction()
    }
}
