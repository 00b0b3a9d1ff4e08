/*
 * Tracks audio messages still uploading and turns one into a sent thread once it gets its final
 * id. Entries in the public threads map are keyed by their old id. onLoadingFinish swaps that id
 * for the new one, removes the entry, and reports both the upload thread and a new delivery thread
 * to the listener.
 */
package com.peltaza.app.presentation.ui.activities.thread.recorder.audio

import androidx.annotation.MainThread
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.data.model.pojo.thread.UploadAudioMessageThread

// Uses for processing an audio thread upload
class ThreadUploadAudioMessageHandler(
    val listener: OnAudioThreadUploadListener
) {

    val threads = hashMapOf<Long, UploadAudioMessageThread>()

    /**
     * Transform an upload thread to delivery thread after the upload is successfully completed
     */
    @MainThread
    fun onLoadingFinish(id: Long, oldId: Long) {
        val uploadThread = threads[oldId]
        // Does nothing when oldId is unknown or the stored message no longer carries it, as after
        // a repeated finish call.
        if (uploadThread != null && uploadThread.audioMessage.id == oldId) {
            val attach = uploadThread.audioMessage.copy(id)
            threads.remove(oldId)

            val deliveryThread = Thread.Builder()
                .setOut()
                .setMessage("Audio message")
                .setType(13)
                .setState(Thread.State.DELIVERY)
                .setAttach(attach)
                .build()

            // The upload thread now holds the copy with the new id, so the listener sees the same
            // id on both threads.
            uploadThread.apply {
                audioMessage = attach
            }

            listener.onUploadFinish(uploadThread, deliveryThread)
        }
    }

    interface OnAudioThreadUploadListener {

        fun onStartUpload(uploadThread: UploadAudioMessageThread)

        fun onProgressUpdate(uploadThread: UploadAudioMessageThread, progress: Int)

        fun onUploadCanceled(uploadThread: UploadAudioMessageThread)

        fun onUploadFinish(
            uploadThread: UploadAudioMessageThread,
            deliveryThread: Thread
        )
    }
}
