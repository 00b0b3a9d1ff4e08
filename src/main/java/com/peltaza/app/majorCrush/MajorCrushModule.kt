/*
 * Koin module that creates a new MajorCrushAnalytics on each request, injecting TrackService.
 */
package com.peltaza.app.majorCrush

import com.peltaza.app.majorCrush.domain.MajorCrushAnalytics
import org.koin.dsl.module

internal val majorCrushModule = module {
    factory<MajorCrushAnalytics> { MajorCrushAnalytics(get()) }
}
