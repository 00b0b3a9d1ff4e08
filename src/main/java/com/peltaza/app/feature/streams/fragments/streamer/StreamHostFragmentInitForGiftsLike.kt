/*
 * Likes the sender of the helper's current gift, tagged LikeFrom.GIFT, and does nothing when there
 * is no current gift or sender.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.view.View
import com.peltaza.app.feature.streams.LikeFrom

internal fun StreamHostFragment.likeGiftSender(view: View) {
    val sender = receivedGiftHelper.getCurrentGift()?.sender ?: return
    viewModel.sendStreamerLike(sender, LikeFrom.GIFT)
}
