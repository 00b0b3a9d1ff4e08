/*
 * Wraps the presenter so that invoking it refreshes the visibility of thread user photos.
 */
package com.peltaza.app.presentation.ui.activities.thread

internal class SendThreadDoOnSuccess(
    private val presenter: ThreadPresenter
) {
    suspend operator fun invoke() {
        presenter.invalidateThreadUserPhotosVisibility()
    }
}
