/*
 * Looks up the stored dialog for the current user and, if one exists, restores its draft on Main.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.common.utils.Main
import kotlinx.coroutines.withContext

internal suspend fun ThreadPresenter.restoreStoredDraft() {
  var dialog = dialogsRepository.getDialogOrNull(userId)
  if (dialog != null) {
    withContext(Main) { restoreDraftIfAny(dialog) }
  }
}
