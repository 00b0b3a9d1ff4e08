package com.peltaza.app.main

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import com.peltaza.app.feature.streams.utils.StreamFeatureToggle
import org.koin.core.qualifier.Qualifier

class InjectStreamFeatureToggle(
    private val component: ComponentCallbacks, qualifier: Qualifier?, parameters: Function0<*>?
) : () -> StreamFeatureToggle {
    /**
     * Each call looks up StreamFeatureToggle in the Koin scope of component, with no qualifier or
     * parameters.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): StreamFeatureToggle {
        return component.getKoinScope().get(StreamFeatureToggle::class, null, null)
    }
}
