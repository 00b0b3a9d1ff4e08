/*
 * Routes a captured recording: it is deleted if the view model says the user cancelled, otherwise
 * uploaded if the file exists.
 */
package com.peltaza.app.groupchat.ui

import androidx.lifecycle.viewModelScope
import com.peltaza.app.threads.recorder.OnMediaCaptured
import java.io.File
import kotlinx.coroutines.launch

internal class AudioRecorderCallback constructor(private val model: GroupChatViewModel) :
    OnMediaCaptured {

    override fun onMediaFileCaptured(file: File?) {
        file ?: return
        if (model.userCancelledRecording) {
            file.delete()
            return
        }
        if (file.exists()) {
            // Upload suspends, so it runs in the view model's coroutine scope.
            model.viewModelScope.launch {
                model.uploadAudio(file)
            }
        }
    }
}
