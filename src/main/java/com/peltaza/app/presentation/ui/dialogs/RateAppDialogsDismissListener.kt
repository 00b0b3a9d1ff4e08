/*
 * Tracks a dismiss event when the rating dialog closes without a submit or store redirect,
 * choosing the comment-form event when isFeedback is set.
 */
package com.peltaza.app.presentation.ui.dialogs

import android.content.DialogInterface
import com.peltaza.app.common.remote.TrackingRequestCallback
import kotlin.jvm.internal.Ref

class RateAppDialogsDismissListener(
    val closeOutSideView: Ref.BooleanRef,
    val isFeedback: Ref.BooleanRef,
    val dialogs: RateAppDialogs
) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        if (closeOutSideView.element)
            // The else binds to this inner if, so nothing is tracked when closeOutSideView is
            // false.
            if (isFeedback.element){
                dialogs.analytics.trackService.trackEvent("rate_app_review_dismiss").enqueue(
                    TrackingRequestCallback
                )
            } else
                dialogs.analytics.trackRateDismiss()

    }
}
