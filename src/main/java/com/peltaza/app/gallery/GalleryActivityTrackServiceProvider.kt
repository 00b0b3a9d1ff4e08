/*
 * Factory lambda that resolves a TrackService from the given component's Koin scope each time it
 * is invoked; Koin throws if no definition exists.
 */
package com.peltaza.app.gallery

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import com.peltaza.app.common.tracking.TrackService
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.qualifier.Qualifier

/**
 * TrackService provider
 * */
internal class GalleryActivityTrackServiceProvider(private val component: ComponentCallbacks, qualifier: Qualifier?, function: (() -> Any?)?) : () -> TrackService {

    @OptIn(KoinInternalApi::class)
    override fun invoke(): TrackService = component.getKoinScope().get()
}
