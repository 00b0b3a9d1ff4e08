package com.peltaza.app.presentation.ui.activities.thread

import android.widget.Toast
import com.peltaza.app.R
import com.peltaza.app.common.utils.Main
import kotlinx.coroutines.withContext

/**
 * Reports a thread and removes it from the list on success, otherwise shows a generic error.
 *
 * @param threadTs Timestamp of the thread being reported.
 */
internal suspend fun ThreadPresenter.reportMessage(threadTs: Long) {
    val reportResult = threadRepository.reportThread(userId, threadTs, mPageViewContext)

    // The repository call runs on the caller's context; only the list removal and the toast are
    // switched to Main.
    withContext(Main) {
        if (reportResult.isSuccess()) {
            removeThread(threadTs)
        } else {
            Toast.makeText(
                context,
                context.getString(R.string.general_error),
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
