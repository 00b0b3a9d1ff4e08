/*
 * Receives a captured media file and, once the activity's checkMediaFile accepts it, starts an
 * audio upload through the thread presenter in a coroutine on the IO dispatcher.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.common.utils.IO
import com.peltaza.app.threads.recorder.OnMediaCaptured
import kotlinx.coroutines.launch

import java.io.File

class AudioCaptureListener(private val activity: ThreadActivity) : OnMediaCaptured{

    override fun onMediaFileCaptured(file: File?) {
        if(activity.checkMediaFile(file)){
            activity.mThreadPresenter.launch(IO) {
                ThreadPresenterUploadAudio(activity.mThreadPresenter, file!!).run()
            }
        }
    }
}
