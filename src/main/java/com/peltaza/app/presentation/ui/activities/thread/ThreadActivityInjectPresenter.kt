package com.peltaza.app.presentation.ui.activities.thread

import android.content.ComponentCallbacks
import androidx.compose.ui.util.getKoinScope

/**
 * Resolves the [ThreadPresenter] from the Koin scope of the component.
 */
class ThreadActivityInjectPresenter(private val thisInject: ComponentCallbacks) : () -> ThreadPresenter {
    override fun invoke(): ThreadPresenter {
        // Looked up on each call with no qualifier or parameters; the Koin definition decides
        // sharing.
        return thisInject.getKoinScope().get(ThreadPresenter::class, null, null)
    }
}
