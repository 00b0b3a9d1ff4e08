/*
 * Provides TrackService as a function that fetches it from the Koin scope of the wrapped Android
 * component when it is called.
 */
package com.peltaza.app.presentation.ui.fragments.confirm

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import com.peltaza.app.common.tracking.TrackService
import org.koin.core.qualifier.Qualifier

// Lazy Koin lookup; qualifier and parameters are not forwarded to the scope
class GenderPromptTrackServiceProvider(
    private val callbacks: ComponentCallbacks,
    qualifier: Qualifier?,
    parameters: (() -> Any?)?
) : () -> TrackService {
    /**
     * Each invoke performs a new lookup, and a missing TrackService definition shows up only here,
     * as Koin's resolution error.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): TrackService =
        callbacks.getKoinScope().get<TrackService>(
            TrackService::class,
            null,
            null
        )
}
