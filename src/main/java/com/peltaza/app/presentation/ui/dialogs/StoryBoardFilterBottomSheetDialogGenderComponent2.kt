package com.peltaza.app.presentation.ui.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Restart lambda for GenderComponent. It keeps the dialog, items and change flags it was built
 * with.
 */
class StoryBoardFilterBottomSheetDialogGenderComponent2(
    private val dialog: StoryBoardFilterBottomSheetDialog,
    private val genderItems: List<FilterItem>,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        // The flags passed to invoke are ignored. The saved flags are used instead, with the
        // lowest bit set.
        val restart: @Composable () -> Unit = { dialog.GenderComponent(genderItems) }
        // A composable lambda compiles to a function that also takes the composer and the change flags
        @Suppress("UNCHECKED_CAST")
        (restart as Function2<Composer, Int, Unit>).invoke(composer, changed or 1)
    }
}
