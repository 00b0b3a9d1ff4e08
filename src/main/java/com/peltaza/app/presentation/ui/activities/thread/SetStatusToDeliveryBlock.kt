/*
 * Sets a thread to delivered and, outside a successful trial, flags it to show as unknown when the
 * feature checker hides statuses for the thread user.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.data.model.pojo.thread.Thread

internal class SetStatusToDeliveryBlock(
    private val item: Thread,
    private val presenter: ThreadPresenter
) {
    suspend fun run() {
        item.state = Thread.State.DELIVERY

        if (presenter.isSuccessTrial) return
        
        val isHiding = presenter.featureAbilityChecker.shouldHideStatuses(presenter.threadUser)
        if (isHiding) {
            item.showAsUnknown = true
        }
    }
}
