package com.peltaza.app.feature.streams.beautifiers

import androidx.lifecycle.Observer

import com.peltaza.app.feature.streams.fragments.streamer.BaseStreamHostFragment
import com.peltaza.app.provider.video.BeautyOptions

/**
 * Applies the host's beautifier settings to the video provider.
 */
class BeautifierSettingsObserver(private val fragment: BaseStreamHostFragment) : Observer<BeautifierSettings> {

    override fun onChanged(settings: BeautifierSettings) {
        // Arguments are positional in the order contrast, lightness, smoothness, redness. The
        // full set is reapplied on every change.
        val options = BeautyOptions(
            settings.contrast,
            settings.lightness,
            settings.smoothness,
            settings.redness
        )
        fragment.videoProvider.applyEffects(options)
    }
}
