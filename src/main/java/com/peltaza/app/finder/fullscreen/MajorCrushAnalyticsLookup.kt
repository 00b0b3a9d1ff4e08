package com.peltaza.app.finder.fullscreen

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import com.peltaza.app.majorCrush.domain.MajorCrushAnalytics
import org.koin.core.qualifier.Qualifier

class MajorCrushAnalyticsLookup(
    private val callbacks: ComponentCallbacks,
    qualifier: Qualifier?,
    parameters: (() -> Any?)?,
) : () -> MajorCrushAnalytics {
    /**
     * Resolves MajorCrushAnalytics from the component's Koin scope on every call, not when
     * constructed.
     */
    override fun invoke(): MajorCrushAnalytics = callbacks.getKoinScope()
        .get(MajorCrushAnalytics::class, null, null)
}
