/*
 * Composable wrapper that shows the filter dialog's content inside a Material modal bottom sheet
 * with rounded top corners and no content behind it. The sheet state starts Hidden, and its
 * state-change check ties the sheet to the dialog fragment: a move to Hidden removes the fragment
 * through its parent fragment manager.
 */
package com.peltaza.app.presentation.ui.dialogs

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import com.galmetia.design.system.CommonGeometry

internal class StoryBoardFilterSheetContent(
    private val dialog: StoryBoardFilterBottomSheetDialog,
    private val composeView: ComposeView
) {

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    operator fun invoke() {
        val sheetState = rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
            confirmStateChange = { sheetValue ->
                // Hiding the sheet removes the whole dialog fragment
                if (sheetValue == ModalBottomSheetValue.Hidden) {
                    with(dialog) {
                        // commitAllowingStateLoss lets the removal run even after state was saved,
                        // where a normal commit would throw.
                        parentFragmentManager.beginTransaction().remove(this)
                            .commitAllowingStateLoss()
                    }
                }
                // The half-expanded state is never allowed
                sheetValue != ModalBottomSheetValue.HalfExpanded
            }
        )

        val corners = CommonGeometry.BorderRadius.xl3
        val shape = RoundedCornerShape(topStart = corners, topEnd = corners)

        // content is empty, so only the sheet is drawn; its body comes from
        // StoryBoardFilterSheetBody given the dialog, sheet state and view.
        ModalBottomSheetLayout(
            content = {},
            sheetContent = StoryBoardFilterSheetBody(dialog, sheetState, composeView),
            sheetShape = shape,
            sheetState = sheetState,
        )
    }
}
