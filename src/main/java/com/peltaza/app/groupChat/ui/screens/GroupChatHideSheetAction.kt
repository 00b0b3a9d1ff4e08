/*
 * Lets non-suspending callers hide the modal bottom sheet by launching its suspending hide() in
 * the supplied coroutine scope.
 */
package com.peltaza.app.groupchat.ui.screens

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GroupChatHideSheetAction(
    private val scope: CoroutineScope,
    private val bottomSheetState: ModalBottomSheetState
) {
    operator fun invoke() {
        scope.launch { bottomSheetState.hide() }
    }
}
