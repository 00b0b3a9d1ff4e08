/*
 * Reacts to gift bar events on the stream viewer by sending paid or free gifts to the streamer and
 * recording analytics events tagged with the stream id. A paid send is held back while a gift
 * animation plays, unless it repeats the last gift sent. The id of that last gift is the only
 * state kept between calls.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import com.peltaza.app.feature.streams.utils.OnGiftBarCallback
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.entity.StreamGiftSource

internal class StreamGiftBarCallback(
    private val fragment: StreamViewerFragment,
) : OnGiftBarCallback {

    /**
     * Id of the last paid gift that passed the animation check; it stays -1 until the first such
     * send.
     */
    private var lastGiftId = -1

    override fun onGiftClicked(gift: StreamGift) {
        // While a gift animation is playing, only repeats of the same gift are sent
        if (fragment.receivedGiftHelper.commonReceivedGiftHelper.giftBinder?.giftLottie?.isAnimating == true &&
            gift.id != lastGiftId
        ) {
            return
        }

        // Set before the send call, so the next tap compares against this gift whatever the send
        // does.
        lastGiftId = gift.id

        // When the view model has no streamer, the user id falls back to -1.
        fragment.newGiftsViewModel.sendGift(
            gift,
            userId = fragment.viewModel.getStreamerAsSimple()?.id ?: -1L,
            source = StreamGiftSource.GIFT_BAR
        )

        fragment.viewModel.trackingHelper.run {
            // Inside run, streamInfo is resolved against the tracking helper, and the third
            // argument is passed as null.
            trackEventWithDataAndCtx(
                "click_LiveStreamViewerGiftBar_gift",
                data = mapOf(
                    "stream_id" to streamInfo?.id,
                    "type" to gift.id
                ),
                null
            )
        }
    }

    override fun trackPageView() {
        fragment.viewModel.trackingHelper.run {
            trackEventWithDataAndCtx(
                "show_LiveStreamViewerGiftBar",
                data = mapOf("stream_id" to streamInfo?.id),
                null
            )
        }
    }

    override fun trackShowFreeGift(type: Int) {
        fragment.viewModel.trackingHelper.run {
            trackEventWithDataAndCtx(
                "show_LiveStreamViewerFreeGiftIcon",
                data = mapOf(
                    "stream_id" to streamInfo?.id,
                    "type" to type
                ),
                null
            )
        }
    }

    /**
     * Free gifts skip the animation check and leave lastGiftId unchanged.
     */
    override fun onFreeGiftClicked(gift: StreamGift) {
        fragment.newGiftsViewModel.sendFreeGift(
            gift,
            userId = fragment.viewModel.getStreamerAsSimple()?.id ?: -1L,
        )

        fragment.viewModel.trackingHelper.run {
            trackEventWithDataAndCtx(
                "click_LiveStreamViewer_freeGift",
                data = mapOf(
                    "stream_id" to streamInfo?.id,
                    "type" to gift.id
                ),
                null
            )
        }
    }
}
