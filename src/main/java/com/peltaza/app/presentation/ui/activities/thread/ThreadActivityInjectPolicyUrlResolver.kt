/*
 * Supplies a PolicyUrlResolver on demand, looking it up in the component's Koin scope on every
 * invocation.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import com.peltaza.app.policy.PolicyUrlResolver

/**
 * Resolves the [PolicyUrlResolver] from the Koin scope of the component.
 */
class ThreadActivityInjectPolicyUrlResolver(private val component: ComponentCallbacks) : () -> PolicyUrlResolver {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): PolicyUrlResolver {
        // Null qualifier and parameters select the unqualified definition with no injection
        // arguments.
        return component.getKoinScope().get(PolicyUrlResolver::class, null, null)
    }
}
