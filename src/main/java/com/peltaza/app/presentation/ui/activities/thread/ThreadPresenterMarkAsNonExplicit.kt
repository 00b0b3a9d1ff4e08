/*
 * Handles the result of unmarking a message as explicit. On success, the matching message in
 * currentThreads is unblurred, unmarked and redrawn in place. On failure, a long toast shows the
 * server's error text, falling back to a general error.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.widget.Toast
import com.peltaza.app.R
import com.peltaza.app.common.data.Result
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.data.model.pojo.thread.excplicit_content.UnmarkExplicitMessageResponse

suspend fun ThreadPresenter.markAsNonExplicit(
  result: Result<UnmarkExplicitMessageResponse>,
  explicitThreadMessageId: Long
) {
  if (result.isSuccess()) {
    // Only Thread items are searched, and findLast picks the last one whose ts equals the id, so
    // when ts values repeat the latest entry wins.
    val message = currentThreads.filterIsInstance<Thread>().findLast { thread ->
      thread.ts == explicitThreadMessageId
    }
    if (message != null) {
      val index = currentThreads.indexOf(message)
      message.explicit?.blurred = false
      message.explicit?.marked = false
      // The view is only updated when the message still has a position in the list.
      if (index != -1) mvpView?.updateObjectThread(message, index)
    }
  } else {
    val errorMessage = result.errorResponseOrNull()?.error?.message
        ?: context.getString(R.string.general_error)
    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
  }
}
