/*
 * Handles a purchase by hiding the read promo, clearing the status-hiding flags on the presenter's
 * threads and then sending each one back for update.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.data.model.pojo.thread.Thread

internal class UpdateItemsStateForPurchasedBlock(
    private val presenter: ThreadPresenter
) {
    fun run() {
        presenter.hideGetReadPromo()
        // Entries that are not Thread are skipped here and never updated.
        val updatedItems = presenter.currentThreads.filterIsInstance<Thread>()
        for (thread in updatedItems) {
            thread.hideStatus = false
            thread.showAsUnknown = false
        }
        for (thread in updatedItems) {
            presenter.updateThread(thread)
        }
    }
}
