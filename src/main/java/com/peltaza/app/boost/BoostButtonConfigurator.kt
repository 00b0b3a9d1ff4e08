package com.peltaza.app.boost

import android.view.View
import androidx.fragment.app.Fragment
import com.peltaza.app.domain.funnel.FunnelProvider

/**
 * Holds the host fragment and the click-tracking settings for one boost button.
 */
class BoostButtonConfigurator(
    val fragment: Fragment,
    ctx: String?,
    subCtx: Int?,
    val btnClickTrack: String,
    val btnClickTrackDataEnabled: Boolean
) {
    // The passed context values are kept as given.
    val ctx: String? = ctx
    val subCtx: Int? = subCtx

    /**
     * Shows or hides the button with each funnel response, for as long as the fragment's view lives.
     */
    fun init(view: View) {
        val viewModel = lazy(BoostButtonMainNavigationProvider(fragment, null, BoostButtonSharedOwnerProvider(fragment), null))
        FunnelProvider.funnelLiveData.observe(fragment.viewLifecycleOwner, BoostButtonVisibilityObserver(view, viewModel, this))
    }
}
