/*
 * Resolves a StreamFeatureToggle from the fragment's Koin scope on each invoke; this requires
 * opting in to Koin's internal API.
 */
package com.peltaza.app.finder.fullscreen

import com.peltaza.app.feature.streams.utils.StreamFeatureToggle
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi

class StreamFeatureToggleProvider(private val fragment : FinderScrollableCardsFragment) : () -> StreamFeatureToggle {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): StreamFeatureToggle = fragment.getKoinScope().get()
}
