/*
 * Reacts to the result of deleting an explicit message: success removes that message's thread by
 * timestamp, and failure shows a long toast.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.widget.Toast

import com.peltaza.app.R
import com.peltaza.app.common.data.Result
import com.peltaza.app.data.model.pojo.thread.excplicit_content.DeleteExplicitMessageResponse

fun ThreadPresenter.handleDeleteExplicitMessageResult(
    result: Result<DeleteExplicitMessageResponse>,
    explicitMessageTs: Long,
) {
    if (result.isSuccess()) {
        removeThread(explicitMessageTs)
    } else {
        // Prefers the server's error message and falls back to the general error string when
        // either is absent.
        val errorMessage = result.errorResponseOrNull()?.run {
            error?.message
        } ?: context.getString(R.string.general_error)
        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
    }
}
