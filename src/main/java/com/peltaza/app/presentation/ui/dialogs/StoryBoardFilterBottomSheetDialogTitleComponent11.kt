/*
 * Closes the dialog by removing it through its parent fragment manager, with a commit that is
 * allowed after state is saved.
 */
package com.peltaza.app.presentation.ui.dialogs

class StoryBoardFilterBottomSheetDialogTitleComponent11(
    private val dialog: StoryBoardFilterBottomSheetDialog,
) : Function0<Unit> {
    override fun invoke() {
        dialog.parentFragmentManager.beginTransaction()
            .remove(dialog)
            .commitAllowingStateLoss()
    }
}
