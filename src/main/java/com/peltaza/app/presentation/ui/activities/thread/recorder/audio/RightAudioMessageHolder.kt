/*
 * Binds an audio message in the right-side holder through the same delegate with grey and black
 * colors, but first marks the message as listened so it is always bound that way.
 */
package com.peltaza.app.presentation.ui.activities.thread.recorder.audio

import android.view.View
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.thread.AudioMessage
import com.peltaza.app.presentation.ui.activities.thread.holders.RightHolder

class RightAudioMessageHolder(
    containerView: View,
    listener: AudioMessageListener?
) : RightHolder(containerView),
    AudioMessageHolder {

    private val delegate = AudioMessageHolderDelegate(
        containerView,
        R.color.grey_6,
        R.color.black,
        listener
    )

    override fun bind(audioMessage: AudioMessage) {
        audioMessage.listened = true
        delegate.bind(audioMessage)
    }
}
