/*
 * Mirrors audio upload stages into the view model's chat list: it adds a loading copy of the item
 * on start, removes the item on cancel and sends it on finish.
 */
package com.peltaza.app.groupchat.ui

import com.peltaza.app.groupchat.data.ChatUploadAudioMessageHandler
import com.peltaza.app.groupchat.entity.BaseChatItemEntity
import com.peltaza.app.groupchat.entity.ChatItemEntity
import com.peltaza.app.groupchat.entity.asAudioAttach

internal class AudioUploadListener constructor(private val model: GroupChatViewModel) :
    ChatUploadAudioMessageHandler.OnAudioChatUploadListener {

    override fun onProgressUpdate(chatItem: ChatItemEntity, progress: Int) {

    }

    override fun onStartUpload(chatItem: ChatItemEntity) {
        // The copy marks the audio attach as loading, and a null attach stays null.
        model.addChatItem(
            chatItem.copy(
                attach = chatItem.attach?.asAudioAttach()?.copy(
                    isLoading = true
                )
            ),
            true
        )
    }

    override fun onUploadCanceled(chatItem: ChatItemEntity) {
        val items = model.chatItemsLiveData.value?.toMutableList() ?: mutableListOf()
        if (items.isNotEmpty()) {
            // Removes the first equal item from a copy and publishes that copy, which must run on
            // the main thread.
            items.remove(chatItem as BaseChatItemEntity)
            model.chatItemsLiveData.value = items
        }
    }

    override fun onUploadFinish(time: Long, chatItem: ChatItemEntity) {
        model.sendMessage(false, chatItem)
    }
}
