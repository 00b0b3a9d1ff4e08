/*
 * Holds the context, bridge, upload service and a plain-text media type shared by upload
 * callbacks, plus a mutable handler slot.
 */
package com.peltaza.app.groupchat.data.uploaders

import android.content.Context
import com.peltaza.app.common.remote.UploadMediaService
import com.peltaza.app.groupchat.GroupChatBridge
import com.peltaza.app.groupchat.data.ChatUploadAudioMessageHandler
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

class UploadChatAudioHelper(
    val context: Context,
    val bridge: GroupChatBridge,
    val uploadMediaService: UploadMediaService
) {
    val TEXT_TYPE: MediaType? = "text/plain".toMediaTypeOrNull()

    /**
     * Read by the progress relay and the server listener when their callbacks run; while null,
     * their updates are skipped.
     */
    var uploadingHandler: ChatUploadAudioMessageHandler? = null

}
