/*
 * Handles the outcome of one audio upload identified by tempId. On failure it logs the error, and
 * if the helper's handler still maps tempId to a thread, it reports that thread as canceled. On
 * success it reads audioId from the JSON response and passes it with tempId to the handler. A
 * malformed response ends with only a printed stack trace.
 */
package com.peltaza.app.presentation.ui.utils.media.audio

import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.remote.middlware.RequestListener
import org.json.JSONObject
import timber.log.Timber

internal class UploadAudioRequestListener(
    private val helper: UploadAudioHelper,
    private val tempId: Long
) : RequestListener() {
    override fun onFailure(error: ErrorResponse) {
        Timber.e("Error $error")
        helper.uploadingHandler?.let { handler ->
            val thread = handler.threads.get(tempId)
            if (thread != null) handler.listener.onUploadCanceled(thread)
        }
    }

    override fun onSuccess(response: String) {
        try {
            val json = JSONObject(response)
            Timber.d(json.toString())
            val id = json.getLong("audioId")
            helper.uploadingHandler?.onLoadingFinish(id, tempId)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
