package com.peltaza.app.compatibility.presentation.quiz.mvp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Posted once the result card is on screen: fetches the matching score for the quiz's user so the
 * card's progress fills in. Without a user id there is nothing to fetch.
 */
internal class CompatQuizDelayedCardRunnable(
    private val presenter: CompatQuizPresenter
) : Runnable {
    override fun run() {
        val userId = presenter.userId ?: return
        presenter.launch(Dispatchers.IO) {
            presenter.updateCompatibilityProgress(userId)
        }
    }
}
