package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.promo.presentation.feature_description.PromoFeatureDescriptionFragment

/**
 * On a close click, sends a tracking event with the given data serialized to JSON, then runs the
 * fragment's close callback.
 */
class PromoFeatureCloseListener(
        private val fragment: PromoFeatureDescriptionFragment,
        private val data: HashMap<String, Any>) : View.OnClickListener {
    override fun onClick(view: View) {
        // The request is enqueued asynchronously, so closing does not wait for the tracking
        // result.
        fragment.trackService.trackEvent("click_subscriptionInfo_close", data.toJson()).enqueue(TrackingRequestCallback)
        fragment.onCloseListener.invoke()
    }
}
