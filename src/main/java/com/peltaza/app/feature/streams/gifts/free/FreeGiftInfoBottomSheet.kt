/*
 * Bottom sheet explaining free gifts, giving the base sheet its title and description strings.
 * When its view is created it records a page view, and its action button closes the sheet, opens
 * the gift section through the parent fragment's gifts view model and records the click.
 */
package com.peltaza.app.feature.streams.gifts.free

import android.os.Bundle
import android.view.View
import com.peltaza.app.R
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.streamGiftsViewModel
import com.peltaza.app.gifts.ui.fragments.BaseGiftsBottomSheet
import com.peltaza.app.ui.anko.onSingleClick
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class FreeGiftInfoBottomSheet : BaseGiftsBottomSheet() {

    override val descriptionStringRes = R.string.stream_gifts_free_feature_description

    override val titleStringRes = R.string.stream_gifts_free_feature_title

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Koin's sharedViewModel resolves the instance scoped to the host activity.
        val viewModel by sharedViewModel<LiveStreamViewModel>()

        viewModel.trackingHelper.trackPageViewWithStreamer("LiveStreamViewerFreeGift")

        val action = view.findViewById<View>(R.id.action)
        action.onSingleClick {
            // Allowing state loss avoids an exception if the state was already saved.
            dismissAllowingStateLoss()
            // requireParentFragment() throws unless the sheet was shown from a fragment's
            // childFragmentManager, as FreeGiftBinder does; .value resolves the lazy view model.
            requireParentFragment().streamGiftsViewModel().value.openGiftSection()
            viewModel.trackingHelper.trackClickWithData("LiveStreamViewerFreeGift_showGifts")
        }
    }
}
