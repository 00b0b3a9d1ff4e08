/*
 * Presenter for the idea tabs screen. The fragment reads the tracking service and preferences
 * straight from its public fields, and the fragment's onCreate supplies the router.
 */
package com.peltaza.app.presentation.ui.fragments.me.ideas

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.presentation.ui.fragments.me.ideas.create.IdeasCreateFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.viper.BasePresenter

class IdeasTabsPresenter(
    val apiService: ApiService, val trackService: TrackService,
    val preferencesHelper: PreferencesHelper
) : BasePresenter<IdeasTabsView, Router>() {

    // Opens the idea creation screen; the "new" tab is reloaded when it closes
    fun openCreateIdea() {
        // Without an attached router, the tap opens nothing.
        if (isRouterAttached) {
            router.stackFragment(IdeasCreateFragment().apply {
                // The safe call skips the reload if no view is attached when the creation screen
                // closes.
                onClose = { mvpView?.updateNewTab() }
            }, true)
        }
    }
}
