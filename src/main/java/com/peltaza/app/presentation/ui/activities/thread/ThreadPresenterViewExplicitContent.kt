/*
 * Handles the result of a request to unblur an explicit message. On success, the message is shown
 * unblurred at the given row. On failure, a long toast shows the server's error text, falling back
 * to a general error.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.widget.Toast
import com.peltaza.app.R
import com.peltaza.app.common.data.Result
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.data.model.pojo.thread.excplicit_content.UnblurExplicitMessageResponse

suspend fun ThreadPresenter.viewExplicitContent(
  result: Result<UnblurExplicitMessageResponse>,
  itemViewActionPosition: Int,
  threadMessage: Thread
) {
  if (result.isSuccess()) {
    threadMessage.explicit?.blurred = false
    // The caller's position is used directly, so it must still point at threadMessage when the
    // result arrives; the marked flag is left unchanged here.
    mvpView?.updateObjectThread(threadMessage, itemViewActionPosition)
  } else {
    val errorMessage = result.errorResponseOrNull()?.error?.message
        ?: context.getString(R.string.general_error)
    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
  }
}
