/*
 * Suspend block that runs the dialog's filter loading; if that throws, it logs the exception, then
 * switches to the main UI dispatcher to run the dialog's error handler.
 */
package com.peltaza.app.presentation.ui.dialogs

import androidx.compose.ui.platform.AndroidUiDispatcher

import com.peltaza.app.common.AnalyticsLogger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class StoryBoardFilterBottomSheetDialogLoadFilters1(
    private val dialog: StoryBoardFilterBottomSheetDialog
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            dialog.onLoadFilters()
        } catch (e: Throwable) {
            AnalyticsLogger.logException(e)
            withContext(AndroidUiDispatcher.Main, StoryBoardFilterBottomSheetDialogOnErrorLoadFilters2(dialog))
        }
    }
}
