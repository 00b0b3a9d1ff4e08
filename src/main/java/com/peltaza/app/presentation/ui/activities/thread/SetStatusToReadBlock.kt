/*
 * Sets a thread to read, then, unless the trial succeeded, flags it to show as unknown when
 * statuses are hidden for the thread user.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.data.model.pojo.thread.Thread

internal class SetStatusToReadBlock(
    private val item: Thread,
    private val presenter: ThreadPresenter
) {
    suspend fun run() {
        item.state = Thread.State.READ

        if (presenter.isSuccessTrial) return
        
        val isHiding = presenter.featureAbilityChecker.shouldHideStatuses(presenter.threadUser)
        if (isHiding) {
            item.showAsUnknown = true
        }
    }
}
