/*
 * Runs the Google Play in-app review flow. init stores the Activity and listener and builds a
 * ReviewManager. showDialog then notifies the listener, suspends on requestReview for a ReviewInfo
 * and launches the review flow on the stored Activity. If init was never called, showDialog does
 * nothing, because the listener, manager and activity are all null.
 */
package com.peltaza.app.data.util.inAppReview

import android.app.Activity
import com.peltaza.app.common.AnalyticsLogger
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

class InAppReviewDialogImpl : InAppReviewDialog{

    private var listener: InAppReviewDialog.Listener? = null
    private var activity: Activity? = null
    private var manager: ReviewManager? = null

    override fun init(
        activity: Activity,
        listener: InAppReviewDialog.Listener?
    ) {
        this.activity = activity
        this.listener = listener
        val context = activity.applicationContext ?: activity
        this.manager = ReviewManagerFactory.create(context)
    }

    override suspend fun showDialog() {
        // onShowDialog fires before the request, even when no flow is launched afterwards.
        listener?.onShowDialog()

        val reviewInfo = manager?.requestReview()
        activity?.let { activity ->
            if (manager == null || reviewInfo == null) return
            val flow = manager?.launchReviewFlow(
                activity,
                reviewInfo
            ) ?: return
            // onCloseDialog runs on completion, whether the flow succeeded or failed.
            flow.addOnCompleteListener { listener?.onCloseDialog() }
            flow.addOnFailureListener { AnalyticsLogger.logException(it) }
        }
    }
}
