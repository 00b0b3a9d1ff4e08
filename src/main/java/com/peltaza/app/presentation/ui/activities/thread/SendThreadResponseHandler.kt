/*
 * Routes a send result to the presenter: a success with a body goes to doOnSuccess, and anything
 * else goes to doOnFail.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.data.model.pojo.thread.NewThreadResponse
import com.peltaza.app.data.model.pojo.thread.Thread

internal fun handleSendThreadResponse(
    presenter: ThreadPresenter,
    thread: Thread,
    result: Result<NewThreadResponse>
) {
    if (result.isSuccess()) {
        val response = result.getOrNull()
        // A success without a body counts as a failure with a text error.
        if (response == null) {
            presenter.doOnFail(thread, ErrorResponse.getTextErrorResponse("Empty response"))
        } else {
            presenter.doOnSuccess(thread, response)
        }
    } else {
        // Falls back to the same text error when the failed result carries none.
        val errorResponse = result.errorResponseOrNull()
            ?: ErrorResponse.getTextErrorResponse("Empty response")
        presenter.doOnFail(thread, errorResponse)
    }
}
