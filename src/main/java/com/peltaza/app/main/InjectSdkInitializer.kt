package com.peltaza.app.main

import android.content.ComponentCallbacks
import androidx.compose.ui.util.getKoinScope
import com.peltaza.app.thirdpartysdk.SDKInitializer
import org.koin.core.qualifier.Qualifier

class InjectSdkInitializer(
    private val thisInject: ComponentCallbacks, qualifier: Qualifier?, parameters: Function0<*>?
) : () -> SDKInitializer {
    /**
     * Each call looks up SDKInitializer in thisInject's Koin scope, without qualifier or
     * parameters.
     */
    override fun invoke(): SDKInitializer {
        return getKoinScope(thisInject).get(SDKInitializer::class, null, null)
    }
}
