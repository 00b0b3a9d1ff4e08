package com.peltaza.app.main

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import com.peltaza.app.thirdpartysdk.SDKInitializer
import org.koin.core.qualifier.Qualifier

class InjectSdkInitializer(
    private val component: ComponentCallbacks, qualifier: Qualifier?, parameters: Function0<*>?
) : () -> SDKInitializer {
    /**
     * Each call looks up SDKInitializer in component's Koin scope, without qualifier or
     * parameters.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): SDKInitializer {
        return component.getKoinScope().get(SDKInitializer::class, null, null)
    }
}
