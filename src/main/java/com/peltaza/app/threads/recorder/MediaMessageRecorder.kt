/*
 * Common contract for audio and video message recorders: prepare, record, onBeforeStop and stop,
 * plus pause and destroy hooks and a minimum duration.
 */
package com.peltaza.app.threads.recorder

import androidx.annotation.StringRes

import com.peltaza.app.R

interface MediaMessageRecorder {
    fun prepare()
    val type: TYPE
    enum class TYPE(@StringRes val titleRes: Int) {
        AUDIO(R.string.audio),
        VIDEO(R.string.video);
    }
    fun onPause()
    fun onDestroy()
    fun record()
    val minimalRecordTime: Int
    fun onBeforeStop()
    fun stop()
}
