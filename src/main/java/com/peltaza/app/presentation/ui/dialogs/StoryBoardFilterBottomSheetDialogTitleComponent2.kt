package com.peltaza.app.presentation.ui.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

class StoryBoardFilterBottomSheetDialogTitleComponent2(
    private val dialog: StoryBoardFilterBottomSheetDialog,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        // Re-runs TitleComponent with the saved change flags and the lowest bit set. The flags
        // passed to invoke go unused.
        val restart: @Composable () -> Unit = { dialog.TitleComponent() }
        // A composable lambda compiles to a function that also takes the composer and the change flags
        @Suppress("UNCHECKED_CAST")
        (restart as Function2<Composer, Int, Unit>).invoke(composer, changed or 1)
    }
}
