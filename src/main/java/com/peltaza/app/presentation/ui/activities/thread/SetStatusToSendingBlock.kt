/*
 * Passes a thread builder to the presenter's sending-status routine, which does all of the work.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.data.model.pojo.thread.Thread

internal class SetStatusToSendingBlock(
    private val item: Thread.Builder,
    private val presenter: ThreadPresenter
) {
    suspend fun run() {
        presenter.setStatusToSending(item)
    }
}
