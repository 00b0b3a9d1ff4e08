/*
 * Function object that resolves ApiService from the given component's Koin scope each time it is
 * invoked.
 */
package com.peltaza.app.presentation.ui.dialogs

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import com.peltaza.app.data.remote.ApiService

internal class ApiServiceProvider(private val componentCallbacks: ComponentCallbacks) :
    () -> ApiService {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): ApiService = componentCallbacks.getKoinScope().get<ApiService>()
}
