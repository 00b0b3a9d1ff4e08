/*
 * Handles clicks on the rating dialog's submit button as a two-step flow. A first click with a
 * rating of 1 to 4 turns the dialog into a comment form, while a higher rating leaves for the
 * in-app review or the store page. A later click in comment mode sends the text as feedback. The
 * Ref boxes hold state shared with the other listeners: the rating listener writes rateValue, and
 * the dismiss listener reads isFeedback and closeOutSideView.
 */
package com.peltaza.app.presentation.ui.dialogs

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.peltaza.app.R
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.middlware.MiddlewareResponseCallback
import com.peltaza.app.common.remote.middlware.RequestListener
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.google.android.material.textfield.TextInputLayout
import kotlin.jvm.internal.Ref

class RateAppDialogsClickListener(
    val isFeedback: Ref.BooleanRef,
    val text: EditText?,
    val dialogs: RateAppDialogs,
    val rateValue: Ref.IntRef,
    val dialogView: View,
    val ratingBar: RatingBar,
    val submitView: TextView,
    val dialog: MaterialDialog,
    val closeOutSideView: Ref.BooleanRef
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The rating branch below requires isFeedback to be false, so one click either sends a
        // comment or changes mode, never both.
        if (isFeedback.element) {
            // With no EditText supplied, clicks in comment mode do nothing.
            text?.let { text ->
                dialogs.analytics.trackService.trackEvent("rate_app_review_submit", text.text.toString())
                    .enqueue(TrackingRequestCallback)
                dialogs.apiService.feedback(3, text.text.toString())
                    .enqueue(MiddlewareResponseCallback(object :RequestListener(){
                        override fun onSuccess(response: String) {
                            // Cleared before dismiss so the dismiss listener does not count a
                            // successful submit as the user closing the dialog.
                            closeOutSideView.element = false
                            Toast.makeText(
                                dialogs.context,
                                R.string.settings_thanks,
                                Toast.LENGTH_LONG
                            ).show()
                            dialog.dismiss()
                        }

                        override fun onFailure(error: ErrorResponse) {
                            UiUtils.showErrorToast(dialogs.context, error)
                        }
                    }))
            }
        }
        // A rating of 0 means nothing was chosen, so the click is ignored; the rating listener
        // also leaves the button unclickable then.
        if (rateValue.element > 0 && !isFeedback.element) {
            dialogs.analytics.trackService.trackEvent("rate_app_click", rateValue.element.toString())
                .enqueue(TrackingRequestCallback)
            // Ratings up to four ask for written feedback instead of opening the store
            if (rateValue.element <= 4) {
                // For example, a rating of 4.5 arrives here as 4 after the rating listener
                // truncates it, so it gets the comment form.
                val titleView: TextView = dialogView.findViewById<TextView>(R.id.title)
                // This local text is the input layout and shadows the EditText property inside
                // this branch.
                val text: TextInputLayout = dialogView.findViewById(R.id.editInput)
                val title: String? = dialogs.context.resources.getString(R.string.rate_app_leave_review)
                titleView.text = title
                val subTitleView: View = dialogView.findViewById(R.id.subTitle)
                subTitleView.gone()
                ratingBar.gone()
                text.visible()
                text.isCounterEnabled = true
                text.counterMaxLength = 120
                // The submit button starts disabled because the comment is still empty, using the
                // same colour the other listeners give a non-clickable button.
                submitView.setTextColor(Color.parseColor("#42000000"))
                submitView.setClickable(false)
                // Setting the flag makes the next click take the feedback path at the top of
                // onClick.
                isFeedback.element  = true
                dialog.setCancelable(true)
                dialogs.analytics.trackService.trackEvent("rate_app_review_view")
                    .enqueue(TrackingRequestCallback)
            } else {
                dialogs.analytics.trackService.trackEvent("rate_app_open_market")
                    .enqueue(TrackingRequestCallback)

                // Leaving for the review or the store is not a dismissal, so the flag is cleared
                // before the dismiss below.
                closeOutSideView.element = false
                if (dialogs.showByInapp == true) {
                    dialogs.showInAppRating(dialogs.context)
                } else {
                    val uri = Uri.parse("market://details?id=" + dialogs.context.packageName)
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    try {
                        dialogs.context.startActivity(goToMarket)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(dialogs.context, "Unable to find market app", Toast.LENGTH_LONG)
                            .show()
                    }
                }
                dialog.dismiss()
            }
        }
    }
}
