package com.peltaza.app.main

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import com.peltaza.app.policy.PolicyUrlResolver
import org.koin.core.qualifier.Qualifier

class InjectPolicyUrlResolver(
    private val component: ComponentCallbacks, qualifier: Qualifier?, parameters: Function0<*>?,
) : () -> PolicyUrlResolver {
    /**
     * Each call looks up PolicyUrlResolver in the Koin scope of component, with no qualifier or
     * parameters.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): PolicyUrlResolver {
        return component.getKoinScope().get(PolicyUrlResolver::class, null, null)
    }
}
