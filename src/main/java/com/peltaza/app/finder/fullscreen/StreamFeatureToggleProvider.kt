package com.peltaza.app.finder.fullscreen

import com.peltaza.app.feature.streams.utils.StreamFeatureToggle
import org.koin.android.ext.android.getKoinScope

class StreamFeatureToggleProvider(private val fragment : FinderScrollableCardsFragment) : () -> StreamFeatureToggle {
    /**
     * The toggle is resolved from the fragment's Koin scope on every call, not cached.
     */
    override fun invoke(): StreamFeatureToggle = fragment.getKoinScope().get()
}
