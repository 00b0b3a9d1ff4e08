/*
 * Suspending callable that hides the modal bottom sheet, so it must run inside a coroutine, as
 * SheetExitAction does.
 */
package com.peltaza.app.experienceV2.ui.create

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
class HideBottomSheetBlock(private val bottomSheetState: ModalBottomSheetState) {

    suspend operator fun invoke() {
        bottomSheetState.hide()
    }
}
