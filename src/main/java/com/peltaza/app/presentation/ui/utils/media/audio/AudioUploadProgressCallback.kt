/*
 * Posts each upload progress report (frame, progress) to the WeakHandler as an
 * AudioUploadProgressRunnable carrying the helper, so it runs on that handler's looper.
 */
package com.peltaza.app.presentation.ui.utils.media.audio

import com.badoo.mobile.util.WeakHandler

class AudioUploadProgressCallback(
    private val handler: WeakHandler,
    private val helper: UploadAudioHelper
) :
    Function2<Int, Long, Unit> {
    override fun invoke(frame: Int, progress: Long) {
        handler.post(
            AudioUploadProgressRunnable(
                helper,
                frame,
                progress
            )
        )
    }

}
