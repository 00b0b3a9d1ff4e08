package com.peltaza.app.presentation.ui.activities.thread

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi

/**
 * Resolves the [ThreadPresenter] from the Koin scope of the component.
 */
class ThreadActivityInjectPresenter(private val component: ComponentCallbacks) : () -> ThreadPresenter {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): ThreadPresenter {
        // Looked up on each call with no qualifier or parameters; the Koin definition decides
        // sharing.
        return component.getKoinScope().get(ThreadPresenter::class, null, null)
    }
}
