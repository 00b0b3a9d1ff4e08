/*
 * Shows the dialog's saved draft in the view, skipping null, empty or whitespace-only drafts.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.dialog.db.entity.DialogEntity

suspend fun ThreadPresenter.restoreDraftIfAny(entity: DialogEntity) {
    entity.draft?.takeIf { it.isNotBlank() }?.let { draft ->
        mvpView?.restoreDraft(draft)
    }
}
