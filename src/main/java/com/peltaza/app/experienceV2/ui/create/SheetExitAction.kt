/*
 * Exit handler for the sheet-hosted flow: a visible sheet is hidden in a coroutine, otherwise the
 * view model auto-navigates.
 */
package com.peltaza.app.experienceV2.ui.create

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import com.google.accompanist.navigation.material.BottomSheetNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
class SheetExitAction(
    private val bottomSheetNavigator: BottomSheetNavigator,
    private val scope: CoroutineScope,
    private val fragment: CreateExperienceFragmentV2,
    private val bottomSheetState: ModalBottomSheetState
) : () -> Unit {

    override fun invoke() {
        if (bottomSheetNavigator.navigatorSheetState.isVisible) {
            // hide() suspends, hence the launch in the given scope.
            scope.launch {
                HideBottomSheetBlock(bottomSheetState)()
            }
        } else {
            // Runs only when the sheet is not visible, passing true.
            fragment.viewModel.autoNavigate(true)
        }
    }
}
