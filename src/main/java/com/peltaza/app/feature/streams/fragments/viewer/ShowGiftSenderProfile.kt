/*
 * On tap, opens the profile of the current received gift's sender, and does nothing when there is
 * no gift or sender.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import android.view.View

private class ShowGiftSenderProfile(
    private val fragment: StreamViewerFragment,
) : (View) -> Unit {
    override fun invoke(p1: View) {
        val simpleUser = fragment.receivedGiftHelper.currentGift?.sender ?: return
        fragment.viewModel.showProfile(simpleUser.user)
    }
}
