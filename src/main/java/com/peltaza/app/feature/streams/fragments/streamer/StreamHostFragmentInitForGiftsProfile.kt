/*
 * Asks the view model to show the current gift sender's profile, and does nothing when there is
 * none.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.view.View

internal fun StreamHostFragment.showGiftSenderProfile(view: View) {
    val sender = receivedGiftHelper.getCurrentGift()?.sender ?: return
    viewModel.showProfile(sender)
}
