/*
 * Tracks a review-writing event each time the comment field gains focus; losing focus tracks
 * nothing, and repeated focus sends repeated events.
 */
package com.peltaza.app.presentation.ui.dialogs

import android.view.View
import com.peltaza.app.common.remote.TrackingRequestCallback

class RateAppDialogsFocusListener(
    val dialogs: RateAppDialogs
) :
    View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus)
            dialogs.analytics.trackService.trackEvent("rate_app_review_write").enqueue(
                TrackingRequestCallback
            )
    }
}
