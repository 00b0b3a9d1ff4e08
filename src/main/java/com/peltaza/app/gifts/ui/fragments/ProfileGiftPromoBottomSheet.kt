/*
 * Bottom sheet that shows the gift promo title and description through BaseGiftsBottomSheet and
 * logs two tracking events. The page view is sent once the view exists, and the action button
 * closes the sheet and sends a click event.
 */
package com.peltaza.app.gifts.ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.annotation.StringRes

import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.ui.anko.onSingleClick

import org.koin.android.ext.android.inject

class ProfileGiftPromoBottomSheet : BaseGiftsBottomSheet() {

    @StringRes
    override val titleStringRes: Int = R.string.common_gift_promo_title

    @StringRes
    override val descriptionStringRes: Int = R.string.common_gift_promo_description

    private val trackService by inject<TrackService>()
    /**
     * Read when the view is created, so it must be set before then; while it is null both events
     * are sent with a null context.
     */
    var source: StreamGiftSource? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        trackService.trackEventAndCtx("pageview_LiveStreamViewerGiftsInfo", source?.trackContext).enqueue(TrackingRequestCallback)
        view.findViewById<Button>(R.id.action).onSingleClick {
            // Dismisses even if the state has already been saved, instead of throwing.
            dismissAllowingStateLoss()
            trackService.trackEventAndCtx("click_LiveStreamViewerGiftsInfo_show", source?.trackContext).enqueue(TrackingRequestCallback)
        }
    }
}
