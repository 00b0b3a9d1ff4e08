/*
 * Function object that sends a result to doOnSuccess when it holds a response, and otherwise to
 * doOnFail.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.common.data.Result
import com.peltaza.app.data.model.pojo.thread.NewThreadResponse
import com.peltaza.app.data.model.pojo.thread.Thread

internal class SendThreadResultHandler(
    private val presenter: ThreadPresenter,
    private val thread: Thread
) : (Result<NewThreadResponse>) -> Unit {

    override fun invoke(result: Result<NewThreadResponse>) {
        val response = result.getOrNull()
        if (response != null) {
            presenter.doOnSuccess(thread, response)
        } else {
            // Unlike handleSendThreadResponse, the error passed here may be null.
            presenter.doOnFail(thread, result.errorResponseOrNull())
        }
    }
}
