/*
 * Records a close-popup page view with false, via the presenter's analytics.
 */
package com.peltaza.app.compatibility.presentation.quiz.mvp

private class CloseDialogHiddenTracking(private val presenter: CompatQuizPresenter) {
    fun run() = presenter.run { analytics.trackPageViewClosePopup(false) }
}
