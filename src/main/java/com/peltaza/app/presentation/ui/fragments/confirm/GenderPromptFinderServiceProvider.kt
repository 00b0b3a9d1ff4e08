/*
 * Provides FinderService as a zero-argument function resolved from the Koin scope belonging to the
 * supplied Android component.
 */
package com.peltaza.app.presentation.ui.fragments.confirm

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import com.peltaza.app.data.remote.FinderService
import org.koin.core.qualifier.Qualifier

// Lazy Koin lookup; qualifier and parameters are not forwarded to the scope
class GenderPromptFinderServiceProvider(
    private val callbacks: ComponentCallbacks,
    qualifier: Qualifier?,
    parameters: (() -> Any?)?
) : () -> FinderService {
    /**
     * Nothing is cached here, so each invoke asks Koin again and gets whatever its FinderService
     * definition yields.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): FinderService =
        callbacks.getKoinScope().get<FinderService>(
            FinderService::class,
            null,
            null
        )
}
