package com.peltaza.app.presentation.ui.utils.media.audio

/**
 * Hands an upload progress report to the helper's audio handler; posted to the main thread.
 */
internal class AudioUploadProgressRunnable(
    private val helper: UploadAudioHelper,
    private val percentage: Int,
    private val tempId: Long
) : Runnable {
    override fun run() {
        val handler = helper.uploadingHandler ?: return
        val thread = handler.threads[tempId] ?: return
        handler.listener.onProgressUpdate(thread, percentage)
    }
}
