package com.peltaza.app.presentation.ui.utils.media.video

/**
 * Hands an upload progress report to the helper's video handler; posted to the main thread.
 */
internal class VideoUploadProgressRunnable(
    private val helper: UploadVideoHelper,
    private val percentage: Int,
    private val videoId: Long
) : Runnable {
    override fun run() {
        helper.mVideoHandler?.transferred(percentage, videoId)
    }
}
