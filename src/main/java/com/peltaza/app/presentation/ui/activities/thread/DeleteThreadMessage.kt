/*
 * Asks the repository to delete one thread message, then handles the result on the Main
 * dispatcher.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.common.utils.Main
import kotlinx.coroutines.withContext

internal suspend fun ThreadPresenter.deleteThreadMessage(threadTs: Long) {
  val result = threadRepository.deleteThread(userId, threadTs, mPageViewContext)
  withContext(Main) { handleDeleteResult(result, threadTs) }
}
