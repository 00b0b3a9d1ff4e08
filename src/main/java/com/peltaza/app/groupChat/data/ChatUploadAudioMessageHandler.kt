/*
 * Tracks pending audio chat messages by their temporary id and reports upload progress and
 * completion to a listener. The handler never adds entries itself, so callers must fill the public
 * audioAttaches map. onProgress forwards progress only while an entry exists. onLoadingFinish
 * builds the final message and removes the entry, so later calls for that id do nothing.
 */
package com.peltaza.app.groupchat.data

import com.peltaza.app.groupchat.entity.ChatItemEntity
import com.peltaza.app.groupchat.entity.asAudioAttach

class ChatUploadAudioMessageHandler(
    val listener: OnAudioChatUploadListener,
) {

    val audioAttaches: MutableMap<Long, ChatItemEntity> = HashMap()

    /**
     * If the item has no attach, or asAudioAttach yields null, the method returns early and the
     * entry stays in the map. Otherwise the listener gets the finished copy under the temporary
     * id.
     */
    fun onLoadingFinish(recordId: Long, tempId: Long) {
        audioAttaches[tempId]?.let { item ->
            val audioAttach = item.attach?.asAudioAttach()?.copy(id = recordId, listened = false)
                ?: return

            audioAttaches.remove(tempId)

            val attachItem = item.copy(
                type = 13,
                attach = audioAttach,
                message = "Audio",
            )

            listener.onUploadFinish(tempId, attachItem)
        }
    }

    /**
     * Upload progress of the pending audio message with this temporary id; unknown ids are
     * ignored.
     */
    fun onProgress(progress: Int, tempId: Long) {
        audioAttaches[tempId]?.let { listener.onProgressUpdate(it, progress) }
    }

    interface OnAudioChatUploadListener {

        fun onProgressUpdate(item: ChatItemEntity, progress: Int)

        fun onStartUpload(item: ChatItemEntity)

        fun onUploadCanceled(item: ChatItemEntity)

        fun onUploadFinish(messageId: Long, item: ChatItemEntity)
    }
}
