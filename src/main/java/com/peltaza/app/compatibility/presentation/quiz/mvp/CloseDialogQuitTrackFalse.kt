/*
 * Reports a false close-popup quit event through the presenter's analytics.
 */
package com.peltaza.app.compatibility.presentation.quiz.mvp

private class CloseDialogQuitTrackFalse(private val presenter: CompatQuizPresenter) {
    fun run() = presenter.run {
        analytics.trackClosePopupQuit(false)
    }
}
