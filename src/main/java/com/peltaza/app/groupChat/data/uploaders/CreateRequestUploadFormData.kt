/*
 * Relays upload progress and a temporary id to the helper's current handler, posting each update
 * through the weak handler.
 */
package com.peltaza.app.groupchat.data.uploaders

import com.badoo.mobile.util.WeakHandler

class CreateRequestUploadFormData(
    private val handler: WeakHandler,
    private val helper: UploadChatAudioHelper
) : (Int, Long) -> Unit {

    // Forwards upload progress to the main thread.
    override fun invoke(progress: Int, tempId: Long) {
        // If no handler is set when the posted block runs, the update is dropped.
        handler.post { helper.uploadingHandler?.onProgress(progress, tempId) }
    }
}
