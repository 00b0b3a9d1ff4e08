package com.peltaza.app.presentation.ui.fragments.stories.record

import android.content.ComponentCallbacks
import androidx.compose.ui.util.getKoinScope

/**
 * Resolves the [RecordLiveCoverPresenter] from the Koin scope of the given owner.
 */
class PresenterInjector(private val owner: ComponentCallbacks) : () -> RecordLiveCoverPresenter {
    /**
     * Looks the presenter up in the owner's Koin scope on each call, with no qualifier or
     * parameters.
     */
    override fun invoke(): RecordLiveCoverPresenter {
        return owner.getKoinScope().get(RecordLiveCoverPresenter::class, null, null)
    }
}
