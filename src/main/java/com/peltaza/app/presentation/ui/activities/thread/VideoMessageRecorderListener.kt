/*
 * Receives a captured video message file and, if the activity accepts it, queues it for upload
 * through the presenter's video helper as a VIDEO_MESSAGE source.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.presentation.ui.utils.media.video.ThreadUploadVideoMessageHandler
import com.peltaza.app.presentation.ui.utils.media.video.UploadVideoHelper
import com.peltaza.app.threads.recorder.OnMediaCaptured
import java.io.File

class VideoMessageRecorderListener(private val activity: ThreadActivity) :
    OnMediaCaptured {
    override fun onMediaFileCaptured(file: File?) {
        // A failed check returns here, before the upload helper or the file is touched.
        if (!activity.checkMediaFile(file)) return
        activity.mThreadPresenter.uploadVideoHelper!!.mVideoHandler =
            ThreadUploadVideoMessageHandler(ThreadPresenterUploadVideoMessageListener(activity.mThreadPresenter))
        activity.mThreadPresenter.uploadVideoHelper!!.addVideoToUpload(
            file!!,
            UploadVideoHelper.UploadSourceType.VIDEO_MESSAGE)
    }

}
