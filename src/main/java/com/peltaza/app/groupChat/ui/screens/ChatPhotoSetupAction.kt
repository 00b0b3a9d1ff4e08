/*
 * Starts a photo pick for the group chat. It hides the bottom sheet, re-registers one upload
 * observer on the helper's upload-state mediator, and then opens the gallery on the IO dispatcher.
 */
package com.peltaza.app.groupchat.ui.screens

import androidx.compose.material.ModalBottomSheetState
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.common.utils.IO
import com.peltaza.app.groupchat.ui.GroupChatActivity
import com.peltaza.app.groupchat.ui.GroupChatViewModel
import com.peltaza.app.groupchat.ui.chat.photo.openGallery
import com.peltaza.app.groupchat.ui.chat.photo.ChatPhotoUploadObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class ChatPhotoSetupAction(
    private val scope: CoroutineScope,
    private val viewModel: GroupChatViewModel,
    private val activity: GroupChatActivity,
    private val bottomSheetState: ModalBottomSheetState
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The sheet is hidden in the captured screen scope, not in the receiver scope
        this.scope.launch { HideBottomSheetAction(bottomSheetState)(this) }

        val helper = viewModel.chatPhotoHelper
        val mediator = helper.galleryUploadStateHolder.uploadStateMediator
        // Clearing the activity's earlier observers first keeps repeated calls from stacking
        // observers, so each upload state change reaches a single observer.
        mediator.removeObservers(activity)

        // This mutable holder starts at -1 and is handed to the observer, so its callbacks share
        // one value instead of a copy.
        val restorePreviousPhotoMsgId = Ref.LongRef().apply {
            element = -1L
        }
        mediator.observe(activity, ChatPhotoUploadObserver(restorePreviousPhotoMsgId, helper))

        activity.lifecycleScope.launch(IO) { openGallery(activity) }
    }
}
