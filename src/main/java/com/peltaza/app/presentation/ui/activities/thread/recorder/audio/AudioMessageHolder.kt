/*
 * Binds one audio message to a view that displays it.
 */
package com.peltaza.app.presentation.ui.activities.thread.recorder.audio

import com.peltaza.app.data.model.pojo.thread.AudioMessage

internal interface AudioMessageHolder {
    fun bind(audioMessage: AudioMessage)
}
