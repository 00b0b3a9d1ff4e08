package com.peltaza.app.presentation.ui.dialogs

import android.content.ComponentCallbacks
import androidx.compose.ui.util.getKoinScope
import com.peltaza.app.data.remote.ApiService

/**
 * Resolves ApiService from the Koin scope on each call, not at construction.
 */
internal class ApiServiceProvider(private val componentCallbacks: ComponentCallbacks) :
    () -> ApiService {
    override fun invoke(): ApiService = componentCallbacks.getKoinScope().get<ApiService>()
}
