/*
 * Tells the attached view, if there is one, to show its updating state.
 */
package com.peltaza.app.presentation.ui.activities.thread

internal fun ThreadPresenter.showUpdatingIndicator() {
    mvpView?.showUpdating()
}
