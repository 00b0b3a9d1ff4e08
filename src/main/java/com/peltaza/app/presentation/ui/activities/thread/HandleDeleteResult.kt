/*
 * Removes the deleted thread on success; on failure shows a long toast with the general error text
 * instead.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.widget.Toast
import com.peltaza.app.R
import com.peltaza.app.common.data.Result

internal fun ThreadPresenter.handleDeleteResult(result: Result<String>, threadTs: Long) {
  if (result.isSuccess()) {
    removeThread(threadTs)
  } else {
    Toast.makeText(context, context.getString(R.string.general_error), Toast.LENGTH_LONG).show()
  }
}
