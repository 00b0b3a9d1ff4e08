/*
 * Handles a tap on the daily mood badge. It logs the click with the badge title as the promo type
 * and the viewed user's id. If the fragment has a context, it then shows a bottom sheet holding
 * the title and body, and that sheet logs its own showing and the got-it press.
 */
package com.peltaza.app.profile.data.ui

import com.peltaza.app.common.utils.toJson

import android.content.Context

import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.ui.dialogs.BottomSheetDialogWithBuilder

class MoodInfoAction(private val fragment: ProfileFragment) : Function2<String, String, Unit> {
    override fun invoke(title: String, body: String) {
        fragment.trackService.trackEvent(
            "click_dailyMoodBadge",
            mapOf("promo_type" to title).toJson(),
            fragment.viewModel.getUserId()
        ).enqueue(
            TrackingRequestCallback
        )
        // The context is null when the fragment is not attached; then only the click event is sent
        // and no sheet appears.
        val context: Context? = fragment.context
        if (context != null) {
            BottomSheetDialogWithBuilder(context).apply { this.title(title) }.apply { this.body(body) }
                .apply {
                    // The show and got-it events are sent from the dialog's callbacks, so they are
                    // logged only when those callbacks run, not when the sheet is built.
                    onShow {
                        fragment.trackService
                            .trackEvent("show_dailyMoodBadge", mapOf("promo_type" to title).toJson())
                            .enqueue(
                                TrackingRequestCallback
                            )
                    }
                }.apply {
                    onPositive(R.string.common_got_it) {
                        fragment.trackService
                            .trackEvent("click_gotIt_dailyMoodBadge", mapOf("promo_type" to title).toJson())
                            .enqueue(
                                TrackingRequestCallback
                            )
                    }
                }.show(fragment.getChildFragmentManager(), "")
        }
    }
}
