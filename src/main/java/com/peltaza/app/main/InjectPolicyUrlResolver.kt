package com.peltaza.app.main

import android.content.ComponentCallbacks
import androidx.compose.ui.util.getKoinScope
import com.peltaza.app.policy.PolicyUrlResolver
import org.koin.core.qualifier.Qualifier

class InjectPolicyUrlResolver(
    private val thisInject: ComponentCallbacks, qualifier: Qualifier?, parameters: Function0<*>?,
) : () -> PolicyUrlResolver {
    /**
     * Each call looks up PolicyUrlResolver in the Koin scope of thisInject, with no qualifier or
     * parameters.
     */
    override fun invoke(): PolicyUrlResolver {
        return getKoinScope(thisInject).get(PolicyUrlResolver::class, null, null)
    }
}
