/*
 * Acts on the quiz flow already stored in the presenter. Each branch logs a fragment-open event
 * first and then does one of three things: loads the questions and moves through the cards, opens
 * the result screen, or closes the fragment for a promo or store screen. The error branch and the
 * fallback branch instead show an error and clear the fragment stack.
 */
package com.peltaza.app.compatibility.presentation.quiz.mvp

import android.widget.Toast
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.compatibility.presentation.quiz.ui.util.CompatQuizFlow
import com.peltaza.app.promo.interfaceimpl.OnTrialListener

fun CompatQuizPresenter.quizFlowCompletion(userId: Long?) {
    // The property is copied to a local so each is-branch can smart-cast it to its subtype.
    val quizFlow = quizFlow

    when (quizFlow) {
        is CompatQuizFlow.QuizSimple -> {
            // With no userId, the event is logged with 0.
            analytics.trackFragmentOpen(pageViewCtx, (userId ?: 0L), null)
            quizFlow.quiz.questions.also(this::setUpQuestions)
            showNextCard()
        }
        is CompatQuizFlow.QuizWithNotification -> {
            analytics.trackFragmentOpen(pageViewCtx, quizFlow.userId, quizFlow.apiErrorText)
            quizFlow.quiz.questions.also(this::setUpQuestions)
            // The flag is set before showNextCard runs, so that call already sees it.
            isNeedShowOopsCard = true
            showNextCard()
        }
        is CompatQuizFlow.NotificationCard -> {
            analytics.trackFragmentOpen(pageViewCtx, quizFlow.userId, quizFlow.apiErrorText)
            quizFlow.quiz.questions.also(this::setUpQuestions)
            analytics.trackPageViewNotiftCard(quizFlow.userId)
            val view = mvpView

            // If mvpView is null, no card is shown, but currentCardType is still set below.
            view?.showNotifyCard(isPushEnabled, this)
            // notification card is now on screen
            currentCardType = 4
        }
        is CompatQuizFlow.QuizWithResultCard -> {
            analytics.trackFragmentOpen(pageViewCtx, quizFlow.userId, quizFlow.apiErrorText)
            quizFlow.quiz.questions.also(this::setUpQuestions)
            isNeedShowResultCard = true
            showNextCard()
        }
        is CompatQuizFlow.QuizResult -> {
            // The result value is stored before the screen opens. The same value is also logged as
            // the event text.
            updateInDatabase(quizFlow.result.value)
            analytics.trackFragmentOpen(pageViewCtx, quizFlow.userId, quizFlow.result.value.toString())
            resultResponse = quizFlow.result
            // This re-reads the property just assigned, so the screen opens only when the result
            // is non-null.
            resultResponse?.let { openResultScreen(it, closeOnlyNestedFragment = false) }
        }
        is CompatQuizFlow.ShowPromo -> {
            analytics.trackFragmentOpen(pageViewCtx, quizFlow.userId, quizFlow.apiErrorText)
            // Without a router, the branch returns after logging, and the fragment stays open.
            val router = router ?: return
            closeFragment()
            promoFactory.showPromo(
                router,
                quizFlow.purchaseContext,
                "compatibilityQuizQuestions",
                quizFlow.promoOffer,
                onTrialListener = object : OnTrialListener {
                    // The error message is shown as a toast when present; otherwise the general
                    // error is shown.
                    override fun onFailedPurchase(errorResponse: ErrorResponse) {
                        errorResponse.error?.message?.also {
                            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
                        } ?: run {
                            showGeneralError()
                        }
                    }

                    // Success, cancel and force-close callbacks do nothing here.
                    override fun onSuccessSubscribe(trialByCompatibility: Boolean) = Unit

                    override fun onSuccessPurchase(trialByCompatibility: Boolean) = Unit

                    override fun onCancelClick() = Unit
                    override fun onForceClose(cause: Throwable) = Unit
                }
            )
        }
        is CompatQuizFlow.ShowPremiumStore -> {
            analytics.trackFragmentOpen(pageViewCtx, quizFlow.userId, null)
            closeFragment()
            // router is passed on as-is, even when null, unlike the ShowPromo branch.
            promoFactory.showPremiumStore(router, quizFlow.pageView, quizFlow.purchaseContext)
        }
        is CompatQuizFlow.Error -> {
            // Errors are always logged with user id 0, whatever user is open.
            analytics.trackFragmentOpen(pageViewCtx, 0L, quizFlow.message)
            quizFlow.message?.also { message ->
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }

            // Exactly one of the toast or the general error is shown, and the stack is then
            // cleared in both cases.
            if (quizFlow.message == null) showGeneralError()
            router?.clearStackFragment()
        }
        else -> {
            // Any other flow value lands here, with a fixed text in the event.
            analytics.trackFragmentOpen(pageViewCtx, 0L, "Undefined Quiz flow")
            showGeneralError()
            router?.clearStackFragment()
        }
    }
}
