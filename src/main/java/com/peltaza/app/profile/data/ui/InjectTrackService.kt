package com.peltaza.app.profile.data.ui

import android.content.ComponentCallbacks
import androidx.compose.ui.util.getKoinScope
import com.peltaza.app.common.tracking.TrackService
import org.koin.core.qualifier.Qualifier

class InjectTrackService(
    val component: ComponentCallbacks,
    qualifier: Qualifier?,
    parameters: (() -> Any?)?
) : () -> TrackService {
    /**
     * Resolves TrackService from the component's Koin scope each time this is invoked.
     */
    override fun invoke() = component.getKoinScope().get<TrackService>()
}
