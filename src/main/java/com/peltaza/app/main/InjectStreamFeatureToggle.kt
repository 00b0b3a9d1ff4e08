package com.peltaza.app.main

import android.content.ComponentCallbacks
import androidx.compose.ui.util.getKoinScope
import com.peltaza.app.feature.streams.utils.StreamFeatureToggle
import org.koin.core.qualifier.Qualifier

class InjectStreamFeatureToggle(
    private val thisInject: ComponentCallbacks, qualifier: Qualifier?, parameters: Function0<*>?
) : () -> StreamFeatureToggle {
    /**
     * Each call looks up StreamFeatureToggle in the Koin scope of thisInject, with no qualifier or
     * parameters.
     */
    override fun invoke(): StreamFeatureToggle {
        return getKoinScope(thisInject).get(StreamFeatureToggle::class, null, null)
    }
}
