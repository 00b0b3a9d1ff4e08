/*
 * Shows the screen for an account stuck as underage. On creation it logs a page view and sets the
 * analytics screen name. It then wires a contact-support button and a terms link, each of which
 * sends a tracking event before its action. It also intercepts back presses so they are only
 * tracked.
 */
package com.peltaza.app.auth.registration.fragments

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.addCallback
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.navigation.LogoutSupportFragment
import com.peltaza.app.ui.anko.onSingleClick
import com.google.android.material.button.MaterialButton
import com.thefinestartist.finestwebview.FinestWebView

class UnderageErrorFragment : LogoutSupportFragment() {

    /**
     * lateinit: set in onViewCreated, and reading it before then throws.
     */
    lateinit var btnContactSupport: MaterialButton
    lateinit var linkTermsAndConditions: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater.inflate(R.layout.fragment_underage_error, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment was created without arguments. A missing
        // "extra_ctx" gives null, which is passed on unchanged.
        val extraCtx = requireArguments().getString("extra_ctx")
        trackService.trackEvent("pageview_UnderageStuck", extraCtx).enqueue(TrackingRequestCallback)
        AnalyticsLogger.setCurrentScreen(activity, "UnderageAccount")
        btnContactSupport = view.findViewById(R.id.btn_contact_support)
        linkTermsAndConditions = view.findViewById(R.id.link_terms_and_condition)

        btnContactSupport.onSingleClick {
            trackService.trackEvent("click_UnderageStuck_contactSupport").enqueue(TrackingRequestCallback)
            contactSupport("pageview_UnderageStuck")
        }

        linkTermsAndConditions.onSingleClick {
            // activity is null once the fragment is detached, and then the click does nothing.
            activity?.let {
                trackService.trackEvent("click_UnderageStuck_terms").enqueue(TrackingRequestCallback)
                FinestWebView.Builder(it)
                        .webViewJavaScriptEnabled(true)
                        .webViewBuiltInZoomControls(true)
                        .webViewDisplayZoomControls(true)
                        .show("https://legal.example/terms?apps")
            }
        }

        // Underline the whole terms link text
        val termsAndConditions = SpannableString(linkTermsAndConditions.text)
        // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge from being underlined.
        termsAndConditions.setSpan(UnderlineSpan(), 0, linkTermsAndConditions.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        linkTermsAndConditions.text = termsAndConditions

        activity?.apply {
            // Tied to this fragment's lifecycle, so it is removed when the fragment is destroyed.
            // While it is active, it consumes back presses and only records them, so the user does
            // not navigate back.
            onBackPressedDispatcher?.addCallback(this@UnderageErrorFragment) {
                trackService.trackEvent("click_UnderageStuck_back").enqueue(TrackingRequestCallback)
            }
        }
    }
}
