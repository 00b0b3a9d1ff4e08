/*
 * Binds an audio message in the left-side chat holder by passing it unchanged to a shared
 * delegate, set up with the accent and white color resources and the optional listener.
 */
package com.peltaza.app.presentation.ui.activities.thread.recorder.audio

import android.view.View
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.thread.AudioMessage
import com.peltaza.app.presentation.ui.activities.thread.holders.LeftHolder

class LeftAudioMessageHolder(
    containerView: View,
    listener: AudioMessageListener?
) : LeftHolder(containerView),
    AudioMessageHolder {

    private val delegate = AudioMessageHolderDelegate(
        containerView,
        R.color.colorAccent,
        R.color.white,
        listener
    )

    override fun bind(audioMessage: AudioMessage) {
        delegate.bind(audioMessage)
    }
}
