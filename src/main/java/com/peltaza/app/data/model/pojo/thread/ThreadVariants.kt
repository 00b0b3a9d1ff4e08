/*
 * Shares a date formatter and returns the audio message of an upload placeholder, or of a type-13
 * Thread whose attach is audio; otherwise null.
 */
package com.peltaza.app.data.model.pojo.thread

import java.text.SimpleDateFormat
import java.util.Locale

internal val dateThreadSdf = SimpleDateFormat("MMM dd, hh:mm a", Locale.getDefault())

fun BaseThread.getAudioAttach(): AudioMessage? {
    if (this is UploadAudioMessageThread) {
        return this.audioMessage
    }
    return (this as? Thread)?.run {
        // type 13 marks an audio message thread
        if (type == 13) {
            attach as? AudioMessage
        } else null
    }
}
