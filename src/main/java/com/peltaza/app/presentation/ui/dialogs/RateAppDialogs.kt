package com.peltaza.app.presentation.ui.dialogs

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.data.util.inAppReview.InAppReviewDialog
import com.peltaza.app.data.util.inAppReview.InAppReviewDialogImpl
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Holds the services and analytics shared by the rate-app listeners, which all reach them through
 * this instance.
 */
class RateAppDialogs(val context: AppCompatActivity) {
    /**
     * Only true sends top ratings to the in-app review; null and false open the store.
     */
    var showByInapp: Boolean? = null
    private val mPreferencesHelper: PreferencesHelper by context.inject()
    val apiService: ApiService by context.inject()
    private val trackService: TrackService by context.inject()
    val analytics: Analytics by lazy { Analytics(trackService) }

    fun showInAppRating(
        activity: AppCompatActivity,
        success: () -> Unit = {},
        failed: (Exception) -> Unit = {}
    ) {
        // Runs only once the activity is resumed, so a call made while it is paused waits instead
        // of showing the review.
        activity.lifecycleScope.launchWhenResumed {
            withContext(Main) {
                val inAppReviewDialog: InAppReviewDialog = InAppReviewDialogImpl()
                inAppReviewDialog.init(activity, object : InAppReviewDialog.Listener {
                    // Closing the review is tracked as a dismiss before success runs.
                    override fun onCloseDialog() {
                        Timber.e("Review flow success")
                        analytics.trackRateDismiss()
                        success.invoke()
                    }

                    override fun onShowDialog() {
                        analytics.trackRateView()
                    }
                })
                inAppReviewDialog.showDialog()
            }
        }
    }

    class Analytics(
        var trackService: TrackService,
    ) {
        fun trackRateView() {
            trackService.trackEvent("rate_app_view").enqueue(TrackingRequestCallback)
        }

        fun trackRateDismiss() {
            trackService.trackEvent("rate_app_dismiss").enqueue(TrackingRequestCallback)
        }

    }


}
