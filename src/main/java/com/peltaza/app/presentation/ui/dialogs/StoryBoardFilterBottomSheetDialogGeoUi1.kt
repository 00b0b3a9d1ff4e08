/*
 * Zero-argument callback that forwards its call to the dialog's updateGeo.
 */
package com.peltaza.app.presentation.ui.dialogs

class StoryBoardFilterBottomSheetDialogGeoUi1(
    private val dialog: StoryBoardFilterBottomSheetDialog,
) : Function0<Unit> {
    override fun invoke() {
        dialog.updateGeo()
    }
}
