/*
 * Records a close-popup page view with true, via the presenter's analytics.
 */
package com.peltaza.app.compatibility.presentation.quiz.mvp

private class CloseDialogShownTracking(private val presenter: CompatQuizPresenter) {
    fun run() = presenter.run { analytics.trackPageViewClosePopup(true) }
}
