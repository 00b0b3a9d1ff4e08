/*
 * Wraps hiding a modal bottom sheet as a suspending action that returns once hide() finishes.
 */
package com.peltaza.app.groupchat.ui.screens

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

class HideBottomSheetAction(private val bottomSheetState: ModalBottomSheetState) {
    suspend operator fun invoke(scope: CoroutineScope) {
        bottomSheetState.hide()
    }
}
