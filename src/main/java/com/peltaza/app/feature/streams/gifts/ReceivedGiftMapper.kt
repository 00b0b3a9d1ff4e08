package com.peltaza.app.feature.streams.gifts

import com.peltaza.app.feature.streams.data.toStreamUser
import com.peltaza.app.feature.streams.gifts.entity.StreamReceivedGift
import com.peltaza.app.feature.streams.gifts.remote.response.ReceivedGiftResponse
import com.peltaza.app.gifts.entity.ReceivedGift
import com.peltaza.app.gifts.toUI

/**
 * A gift that arrived over the stream's socket, as the stream shows it; null when the gift or its
 * sender can't be mapped. The gift keeps the stream it was sent to (StreamGift.streamId), and a
 * sender the streamer already likes back (sympathyType 3) counts as matched, so no like is offered.
 */
fun ReceivedGiftResponse.toUI(): StreamReceivedGift? {
    val gift = giftResponse?.toUI(streamId, -1L) ?: return null
    val sender = senderResponse?.toStreamUser() ?: return null
    val matched = sympathyType == 3
    return StreamReceivedGift(
        streamGift = gift,
        liveStreamUser = sender,
        receivedAt = eventTs ?: System.currentTimeMillis(),
        status = ReceivedGift.Status.SUCCESS,
        comboCounter = 1,
        showLikeAction = !matched,
        matched = matched,
        localGift = false,
        isChallengeCompleted = isChallengeCompleted ?: false,
        extraMsg = extra?.message ?: "",
        extraViewerMsg = extra?.viewerMessage ?: ""
    )
}
