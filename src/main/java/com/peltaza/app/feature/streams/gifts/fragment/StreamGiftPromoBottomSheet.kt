/*
 * Promotional bottom sheet for stream gifts that logs a page view when its view is created. Its
 * action button dismisses the sheet, opens the gift section through the stream gifts view model,
 * then logs a click. The title and description it supplies to the base sheet are string resources.
 */
package com.peltaza.app.feature.streams.gifts.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.peltaza.app.R
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.streamGiftsViewModel
import com.peltaza.app.gifts.ui.fragments.BaseGiftsBottomSheet
import com.peltaza.app.ui.anko.onSingleClick
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class StreamGiftPromoBottomSheet : BaseGiftsBottomSheet() {
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Koin's sharedViewModel resolves the activity-scoped instance, so events go to the same
        // stream's tracking helper as the host screen.
        val viewModel by sharedViewModel<LiveStreamViewModel>()
        viewModel.trackingHelper.trackPageViewWithStreamer("LiveStreamViewerGiftsInfo")
        view.findViewById<Button>(R.id.action).onSingleClick {
            dismissAllowingStateLoss()
            streamGiftsViewModel().value.openGiftSection()
            viewModel.trackingHelper.trackClickWithData("LiveStreamViewerGiftsInfo_show")
        }
    }

    override val titleStringRes = R.string.stream_gifts_free_feature_title

    override val descriptionStringRes = R.string.stream_gift_promo_description
}
