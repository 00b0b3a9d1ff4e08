package com.peltaza.app.presentation.ui.dialogs

import android.content.ComponentCallbacks
import androidx.compose.ui.util.getKoinScope
import com.peltaza.app.common.tracking.TrackService

/**
 * Resolves TrackService from the Koin scope on each call, not at construction.
 */
internal class TrackServiceProvider(private val componentCallbacks: ComponentCallbacks) :
    () -> TrackService {
    override fun invoke(): TrackService =
        componentCallbacks.getKoinScope().get<TrackService>()
}
