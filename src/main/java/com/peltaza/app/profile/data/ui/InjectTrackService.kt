/*
 * Each invocation looks up TrackService in the Koin scope of the given component; no instance is
 * held here, so the lookup waits until the function is first called.
 */
package com.peltaza.app.profile.data.ui

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import com.peltaza.app.common.tracking.TrackService
import org.koin.core.qualifier.Qualifier

class InjectTrackService(
    val component: ComponentCallbacks,
    qualifier: Qualifier?,
    parameters: (() -> Any?)?
) : () -> TrackService {
    @OptIn(KoinInternalApi::class)
    override fun invoke() = component.getKoinScope().get<TrackService>()
}
