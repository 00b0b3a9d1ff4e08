/*
 * Function object that resolves TrackService from the given component's Koin scope every time it
 * is invoked.
 */
package com.peltaza.app.presentation.ui.dialogs

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import com.peltaza.app.common.tracking.TrackService

internal class TrackServiceProvider(private val componentCallbacks: ComponentCallbacks) :
    () -> TrackService {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): TrackService =
        componentCallbacks.getKoinScope().get<TrackService>()
}
