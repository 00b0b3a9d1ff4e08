/*
 * Reports a true close-popup continue event through the presenter's analytics.
 */
package com.peltaza.app.compatibility.presentation.quiz.mvp

private class CloseDialogContinueTrackTrue(private val presenter: CompatQuizPresenter) {
    fun run() = presenter.run {
        analytics.trackClosePopupContinue(true)
    }
}
