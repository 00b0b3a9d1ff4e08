/*
 * Provides PreferencesHelper as a function that fetches it from the Koin scope of the wrapped
 * Android component when it is called.
 */
package com.peltaza.app.presentation.ui.fragments.confirm

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import com.peltaza.app.data.local.PreferencesHelper
import org.koin.core.qualifier.Qualifier

// Lazy Koin lookup; qualifier and parameters are not forwarded to the scope
class GenderPromptPreferencesProvider(
    private val callbacks: ComponentCallbacks,
    qualifier: Qualifier?,
    parameters: (() -> Any?)?
) : () -> PreferencesHelper {
    /**
     * The lookup happens only at call time, so building this provider does not need
     * PreferencesHelper to be registered yet.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): PreferencesHelper =
        callbacks.getKoinScope().get<PreferencesHelper>(
            PreferencesHelper::class,
            null,
            null
        )
}
