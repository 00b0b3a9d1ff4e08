/*
 * Shows a not-available screen and lets the user leave an email to be notified. Tapping notify
 * lays an InputEditorFragment over the whole content view, with this activity as its OnEdited
 * listener. The entered text is sent through apiService. The fragment's page-view, continue and
 * back events come back here to be tracked, and every event in this activity is tracked by device.
 */
package com.peltaza.app.presentation.ui.activities.country

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf

import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.activity.BaseActivity
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.presentation.ui.fragments.InputEditorFragment

import org.koin.android.ext.android.inject

class NotAvailableCountryActivity : BaseActivity(), InputEditorFragment.OnEdited {

    private val apiService: ApiService by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsLogger.setCurrentScreen(this, "NotAvailableCountry")
        setContentView(R.layout.activity_not_available_county)
        findViewById<View>(R.id.btnNotify).setOnClickListener {
            mTrackService.trackEventByDevice("click_notAvailableInYourCountry_notifyMe").enqueue(TrackingRequestCallback)
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, InputEditorFragment().also {
                    it.onEdited = this
                    // Editor settings: title, hint, a length of 255 and the email input type.
                    it.arguments = bundleOf("title" to getString(R.string.country_not_available_country_content),
                        "hint" to getString(R.string.country_enter_email), "length" to 255, "inputType" to InputEditorFragment.ITEM_TYPE_EMAIL)
                })
                .addToBackStack(null)
                .commit()
        }
        mTrackService.trackEventByDevice("pageview_notAvailableInYourCountry").enqueue(TrackingRequestCallback)
    }

    override fun onBackPressed() {
        // Logs the same event name as trackInputBack on every back press, whether it closes the
        // editor or the activity.
        super.onBackPressed()
        mTrackService.trackEventByDevice("click_notAvailableInYourCountryNotifyMe_back").enqueue(TrackingRequestCallback)
    }

    override fun onEdit(text: String) {
        // The send result goes to the same callback used for tracking calls.
        apiService.sendEmailNotAllowedCountry(text).enqueue(TrackingRequestCallback)
    }

    override fun trackInputPageView() {
        mTrackService.trackEventByDevice("pageview_notAvailableInYourCountryNotifyMe").enqueue(TrackingRequestCallback)
    }

    override fun trackInputContinue() {
        mTrackService.trackEventByDevice("click_notAvailableInYourCountryNotifyMe_continue").enqueue(TrackingRequestCallback)
    }

    override fun trackInputBack() {
        mTrackService.trackEventByDevice("click_notAvailableInYourCountryNotifyMe_back").enqueue(TrackingRequestCallback)
    }
}
