/*
 * Drives the rate-the-app flow for one activity. A top rating leads to an in-app review or the
 * store page, a low-rating comment is posted as feedback through the API, and each step is tracked
 * as a named event. Services are resolved lazily from the activity's Koin scope on first use, and
 * Analytics wraps the same TrackService for the view and dismiss events. showInAppRating runs the
 * review inside the activity's lifecycle scope, and its listener reports the show and close back
 * through Analytics.
 */
package com.peltaza.app.presentation.ui.dialogs

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.peltaza.app.R
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.remote.middlware.MiddlewareResponseCallback
import com.peltaza.app.common.remote.middlware.RequestListener
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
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

class RateAppDialogs(val context: AppCompatActivity) {
    /**
     * Only an explicit true selects the in-app review; null and false both fall back to the store
     * intent.
     */
    var showByInapp: Boolean? = null
    private val mPreferencesHelper: PreferencesHelper by context.inject()
    val apiService: ApiService by context.inject()
    private val trackService: TrackService by context.inject()
    /**
     * Created on first access and shares the injected TrackService with the direct trackEvent
     * calls in this class.
     */
    val analytics: Analytics by lazy { Analytics(trackService) }

    /**
     * Whether the rate dialog's page is still up; the native dialog clears it when closed without
     * a rating.
     */
    var dialogPage: Boolean = false

    /**
     * A top rating: the in-app review when showByInapp is true, otherwise the store page.
     */
    fun onGooglePlayRateApp() {
        trackService.trackEvent("rate_app_open_market").enqueue(TrackingRequestCallback)
        if (showByInapp == true) {
            showInAppRating(context)
        } else {
            // A store app handles the market scheme; with none installed startActivity throws and
            // the toast below is shown instead.
            val goToMarket = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
            try {
                context.startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, "Unable to find market app", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * A low rating: the typed comment goes to the support feedback; the dialog closes once it is
     * sent and stays open on a failure.
     */
    fun onJivoChat(view: View, ratingBar: RatingBar, submitBtn: TextView, dialog: MaterialDialog, comments: String) {
        trackService.trackEvent("rate_app_review_submit", comments).enqueue(TrackingRequestCallback)
        // The same comment string goes to both the tracking event above and this feedback call.
        apiService.feedback(3, comments).enqueue(MiddlewareResponseCallback(object : RequestListener() {
            override fun onSuccess(response: String) {
                Toast.makeText(context, R.string.settings_thanks, Toast.LENGTH_LONG).show()
                dialog.dismiss()
            }

            override fun onFailure(error: ErrorResponse) {
                UiUtils.showErrorToast(context, error)
            }
        }))
    }

    fun showInAppRating(
        activity: AppCompatActivity,
        success: () -> Unit = {},
        failed: (Exception) -> Unit = {}
    ) {
        // launchWhenResumed suspends the block until the activity is resumed and pauses it again
        // when it leaves that state, so the review is not started from a backgrounded activity.
        activity.lifecycleScope.launchWhenResumed {
            withContext(Main) {
                // A fresh review dialog is created on each call, and init wires the listener
                // before showDialog so the view and close events can be tracked.
                val inAppReviewDialog: InAppReviewDialog = InAppReviewDialogImpl()
                inAppReviewDialog.init(activity, object : InAppReviewDialog.Listener {
                    // Closing the review counts as a dismiss event and then runs the caller's
                    // success callback.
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

    /**
     * A plain nested class, not inner, so it holds only the tracker it is given; the listener
     * classes reach it through dialogs.analytics.
     */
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
