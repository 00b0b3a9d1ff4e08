package com.peltaza.app.presentation.ui.fragments.confirm

import android.content.ComponentCallbacks
import androidx.compose.ui.util.getKoinScope
import com.peltaza.app.data.remote.ApiService
import org.koin.core.qualifier.Qualifier

// Lazy Koin lookup; qualifier and parameters are not forwarded to the scope
class GenderPromptApiServiceProvider(
    private val callbacks: ComponentCallbacks,
    qualifier: Qualifier?,
    parameters: (() -> Any?)?
) : () -> ApiService {
    /**
     * Resolves on every call from the component's Koin scope; instance reuse depends on the Koin
     * declaration.
     */
    override fun invoke(): ApiService =
        callbacks.getKoinScope().get<ApiService>(
            ApiService::class,
            null,
            null
        )
}
