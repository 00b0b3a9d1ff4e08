/*
 * Gift picker for a live stream, built on the generic gifts screen with stream-specific view
 * model, bundles helper, DEFAULT source and no closing after a send. It acts as its own
 * page-change callback, so paging between bundle pages switches the recipient name shown. The info
 * button opens the promo sheet, and sends are tracked with a key derived from the config's bundle
 * source.
 */
package com.peltaza.app.feature.streams.gifts.fragment

import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.bundles.StreamBundlesHolderHelper
import com.peltaza.app.feature.streams.streamGiftsViewModel
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.ui.GiftsViewModel
import com.peltaza.app.gifts.ui.fragments.BundlesHolderFragment
import com.peltaza.app.gifts.ui.fragments.BundlesHolderHelper
import com.peltaza.app.gifts.ui.fragments.GiftsScreenFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class StreamGiftsScreenFragment : GiftsScreenFragment(), BundlesHolderFragment.OnPageChangedCallback {

    override val commander: BundlesHolderFragment.OnPageChangedCallback get() = this

    private val viewModel by sharedViewModel<LiveStreamViewModel>()

    /**
     * Falls back to -1 only when there are no arguments; a missing key in existing arguments gives
     * 0 from Bundle.getLong.
     */
    override val userId: Long by lazy { arguments?.getLong(".userIdArg") ?: -1L }

    override val giftsViewModel: GiftsViewModel by streamGiftsViewModel()

    override val source = StreamGiftSource.DEFAULT

    override val canCloseOnSend = false

    override val bundlesHolderHelper: BundlesHolderHelper = StreamBundlesHolderHelper()

    override fun onInfoBtnClick() {
        StreamGiftPromoBottomSheet()
            .show(childFragmentManager, "GiftPromoBottomSheet")
    }

    override fun contextForBundles(): String {
        return config.bundleSource.trackContext()
    }

    /**
     * Page 0 clears the recipient name; any other page shows the versus opponent's name, or null
     * when none exists.
     */
    override fun onPageChanged(position: Int) {
        if (position == 0) {
            updateUserName(null)
        } else {
            updateUserName(viewModel.getVersusStreamUserBySide()?.user?.name)
        }
    }

    override fun trackSendGift(gift: StreamGift) {
        val viewModel by sharedViewModel<LiveStreamViewModel>()
        val data = mapOf(
            "gift" to gift.name,
        )
        viewModel.trackingHelper.trackEventWithDataAndCtx(
            "click_${config.bundleSource.trackKey()}_send",
            data,
            "stream"
        )
    }
}
