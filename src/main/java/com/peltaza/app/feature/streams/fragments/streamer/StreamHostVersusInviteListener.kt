/*
 * Handles versus invite callbacks for the host fragment: a click opens StartVersusDialog as a
 * child dialog, and closing only records a tracking click.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import com.peltaza.app.feature.streams.versus.ui.OnVersusInviteBinderListener

class StreamHostVersusInviteListener(
    private val fragment: StreamHostFragment
) : OnVersusInviteBinderListener {

    override fun onInviteClick() {
        StartVersusDialog().show(fragment.childFragmentManager, "VersusInviteListBottomSheet")
    }

    override fun onVersusInviteClose() {
        fragment.viewModel.trackingHelper.trackClick("close_versus_invite")
    }
}
