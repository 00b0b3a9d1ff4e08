/*
 * Applies viewer state changes to the stream screen: a Mute state disables or enables chat input
 * according to its muted flag, MuteStream turns the fragment's volume off, and null or any other
 * state is ignored.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import androidx.lifecycle.Observer

import com.peltaza.app.feature.streams.ViewerState
import com.peltaza.app.feature.streams.utils.ChatInputDelegate

class ViewerStateObserver(
    private val delegate: ChatInputDelegate,
    private val fragment: StreamViewerFragment
) : Observer<ViewerState> {

    override fun onChanged(value: ViewerState?) {

        when (value) {
            is ViewerState.Mute -> {
                if (value.muted) delegate.disableInput() else delegate.enableInput()
            }

            is ViewerState.MuteStream -> {
                // The flag is set before updateVolume so the volume is reapplied with sound off.
                fragment.volumeOn = false
                fragment.updateVolume()
            }

            else -> return
        }
    }
}
