/*
 * Suspend block that calls dialog.onErrorLoadFilters; the filter loader runs it on the main UI
 * dispatcher after failure.
 */
package com.peltaza.app.presentation.ui.dialogs

import kotlinx.coroutines.CoroutineScope

class StoryBoardFilterBottomSheetDialogOnErrorLoadFilters2(
    private val dialog: StoryBoardFilterBottomSheetDialog,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        dialog.onErrorLoadFilters()
    }
}
