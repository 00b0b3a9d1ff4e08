/*
 * Reacts to gallery upload states to show a sent photo in the group chat. When an upload is
 * prepared, it adds one loading chat item built from the temporary local URI and keyed by the
 * photo id. When the upload finishes, it copies that item with the new photo id, clears loading
 * and sends it. Failures are logged and progress is ignored. The shared firstPhotoId ref must
 * start at -1 for the placeholder to be added.
 */
package com.peltaza.app.groupchat.ui.chat.photo

import androidx.lifecycle.Observer
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState
import com.peltaza.app.groupchat.entity.ChatItemEntity
import com.peltaza.app.groupchat.entity.ImageChatAttach
import com.peltaza.app.groupchat.entity.asImageAttach
import kotlin.jvm.internal.Ref

class ChatPhotoUploadObserver(
    private val firstPhotoId: Ref.LongRef,
    private val helper: ChatPhotoHelper
) : Observer<GalleryUploadPhotosState> {
    override fun onChanged(value: GalleryUploadPhotosState) {
        if (value is GalleryUploadPhotosState.OnPrepareLoading) {
            // só a primeira foto recebe um item provisório no chat
            if (firstPhotoId.element == -1L) {
                firstPhotoId.element = value.photoId
                // The item uses the photo id as its chat id, which is what the finish branch
                // searches for, and every URL size points at the same temporary file.
                helper.viewModel.addChatItem(
                    ChatItemEntity(
                        value.photoId, "", 0L, 3, 1, ImageChatAttach(
                            value.photoId,
                            urlT = value.tmpUri.toString(),
                            urlS = value.tmpUri.toString(),
                            urlM = value.tmpUri.toString(),
                            urlB = value.tmpUri.toString(),
                            urlO = value.tmpUri.toString(),
                            urlF = value.tmpUri.toString(),
                            isLoading = true
                        ),
                    ),
                    true,
                )
            }
        } else if (value is GalleryUploadPhotosState.OnUploadFinish) {
            // The state is marked handled under a key built from the new photo id before acting,
            // so a finish state delivered again is not sent twice.
            if (!value.isHandled("chat_photo_${value.newPhotoId}")) {
                value.handle("chat_photo_${value.newPhotoId}")
                // Matches on the photo id from the prepare step; if the list is null or has no
                // such item, nothing is sent.
                val chatItem = helper.viewModel.chatItemsLiveData.value?.firstOrNull {
                    it is ChatItemEntity && it.id == value.photoId
                }
                if (chatItem != null) {
                    // Keeps the temporary URLs and aspect but swaps in the new photo id; if the
                    // item has no image attach, attach becomes null.
                    val newItem = (chatItem as ChatItemEntity).copy(
                        attach = chatItem.attach?.asImageAttach()?.let {
                            ImageChatAttach(
                                value.newPhotoId,
                                aspect = it.aspect,
                                urlT = it.urlT,
                                urlS = it.urlS,
                                urlM = it.urlM,
                                urlB = it.urlB,
                                urlO = it.urlO,
                                urlF = it.urlF,
                                isLoading = false
                            )
                        })
                    helper.viewModel.sendMessage(false, newItem)
                }
            }
        } else if (value is GalleryUploadPhotosState.OnUploadProgress) {
            // o progresso do upload não é mostrado no chat
        } else if (value is GalleryUploadPhotosState.OnUploadFailed) {
            // Failures only reach analytics; the loading placeholder stays in the chat.
            AnalyticsLogger.logException(value.error)
        }
    }
}
