/*
 * Provides ApiService as a zero-argument function that looks it up in the Koin scope of the given
 * Android component.
 */
package com.peltaza.app.presentation.ui.fragments.confirm

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import com.peltaza.app.data.remote.ApiService
import org.koin.core.qualifier.Qualifier

// Lazy Koin lookup; qualifier and parameters are not forwarded to the scope
class GenderPromptApiServiceProvider(
    private val callbacks: ComponentCallbacks,
    qualifier: Qualifier?,
    parameters: (() -> Any?)?
) : () -> ApiService {
    /**
     * Every call repeats the lookup, and whether the same instance comes back depends on how
     * ApiService is declared in Koin.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): ApiService =
        callbacks.getKoinScope().get<ApiService>(
            ApiService::class,
            null,
            null
        )
}
