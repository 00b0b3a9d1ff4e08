/*
 * Handles the server reply for one audio upload keyed by a temporary id: success reports the
 * uploaded audio id, failure reports the pending attach as canceled.
 */
package com.peltaza.app.groupchat.data.uploaders

import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.remote.middlware.RequestListener
import org.json.JSONObject
import timber.log.Timber

class UploadOnServerListener(
    private val helper: UploadChatAudioHelper,
    private val tempId: Long
) : RequestListener() {

    override fun onSuccess(response: String) {
        try {
            val json = JSONObject(response)
            Timber.d(json.toString())
            // A missing or non-numeric audioId throws, is caught below, and the handler is not
            // notified.
            val upladedMessageId = json.getLong("audioId")

            helper.uploadingHandler?.onLoadingFinish(upladedMessageId, tempId)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onFailure(error: ErrorResponse) {
        Timber.e("Error $error")
        val uploadingHandler = helper.uploadingHandler ?: return
        // With no attach under this id, the failure is only logged.
        val chatItemEntity = uploadingHandler.audioAttaches[tempId]

        chatItemEntity?.let {
            uploadingHandler.listener.onUploadCanceled(it)
        }

    }
}
