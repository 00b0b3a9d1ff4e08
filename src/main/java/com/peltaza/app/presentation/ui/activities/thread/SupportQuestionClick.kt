/*
 * Handles a yes or no answer to a support "problem solved" prompt: it tracks the click, records
 * the answer for the dialog, then appends a mapped rate thread to the conversation on the main
 * dispatcher.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.Main
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.model.pojo.thread.BaseThread
import com.peltaza.app.data.model.pojo.thread.SupportRateMessage
import com.peltaza.app.data.model.pojo.thread.SupportRateObjectMapper
import kotlinx.coroutines.withContext

suspend fun ThreadPresenter.supportQuestionClick(item: SupportRateMessage, isPositive: Boolean) {
    val params: MutableMap<String, Long> = HashMap()
    // A missing dialog id is tracked as ticket_id -1 but is never sent to the repository.
    val ticketId = item.dialogId ?: -1L
    params["ticket_id"] = ticketId
    trackService.trackEvent(if (isPositive) "click_support_ProblemSolved_Yes" else "click_support_ProblemSolved_No",
        params.toJson())
        .enqueue(TrackingRequestCallback)

    item.dialogId?.let {
        // Yes is stored as 1 and no as 0.
        if (isPositive) {
            this@supportQuestionClick.threadRepository.setQuestionComplete(1, it)
        } else {
            this@supportQuestionClick.threadRepository.setQuestionComplete(0, it)
        }
    }
    val thread = SupportRateObjectMapper.map(isPositive, item)
    thread.padding = BaseThread.Padding.P10
    withContext(Main) {
        addThread(thread, false)
    }
}
