/*
 * Asks the attached view, if there is one, to close its threads.
 */
package com.peltaza.app.presentation.ui.activities.thread

internal fun ThreadPresenter.closeThreadsView() {
    mvpView?.closeThreads()
}
