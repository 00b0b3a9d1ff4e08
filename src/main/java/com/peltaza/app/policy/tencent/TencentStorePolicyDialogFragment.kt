/*
 * Shows a consent screen with three checkboxes whose labels are HTML strings built around terms,
 * privacy and cookie policy URLs. Each label's links are rewritten to carry the app language as a
 * locale query parameter, and tapped links open in an in-app web view. Checkbox ids 1, 2 and 5
 * stand for terms, policy and tracking. updateGdprState toggles an id in
 * userGdprAgreement.agreements and switches the action button between an "agree all" label and a
 * "continue" label. onViewCreated must bind the lateinit views before any of these helpers touch
 * them.
 */
package com.peltaza.app.policy.tencent

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.text.getSpans

import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.gdpr.GdprResponse
import com.peltaza.app.policy.PolicyPageAgreeListener
import com.peltaza.app.policy.PolicyPageAnalytics
import com.peltaza.app.policy.PolicyUrlResolver
import com.peltaza.app.ui.ActionClickListener
import com.peltaza.app.ui.GdprCheckClickListener
import com.peltaza.app.ui.ScrollStartAction
import com.peltaza.app.ui.support.BetterLinkMovementMethod
import com.thefinestartist.finestwebview.FinestWebView

import org.koin.android.ext.android.inject

class TencentStorePolicyDialogFragment : BatyaFragment() {

    val preferencesHelper: PreferencesHelper by inject()
    val analytics: PolicyPageAnalytics by inject()
    val policyUrlResolver: PolicyUrlResolver by inject()

    /**
     * Read by OnAgreeFinishAction after the back press; while it is null, the finish notification
     * is skipped.
     */
    var agreeListener: PolicyPageAgreeListener? = null

    lateinit var parent: ViewGroup
    lateinit var scrollView: ScrollView
    lateinit var viewBackground: View

    lateinit var termsCheckBox: CheckBox
    lateinit var policyCheckBox: CheckBox
    lateinit var trackingCheckBox: CheckBox

    lateinit var action: Button
    lateinit var errorView: TextView

    /**
     * Kept true exactly when the agreements list is empty, as set by updateGdprState; the setup in
     * onViewCreated leaves it false.
     */
    var isAgreeToAll: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tencent_store_policy_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The key is set before the page view is tracked, and link-click event names are built
        // from analytics.key.
        analytics.setPageViewKey("RegistrationTencent")

        analytics.trackPolicyPageView()

        parent = view.findViewById(R.id.parent)
        scrollView = view.findViewById(R.id.scrollView)
        viewBackground = view.findViewById(R.id.viewBackground)

        termsCheckBox = view.findViewById(R.id.terms)
        policyCheckBox = view.findViewById(R.id.policy)
        trackingCheckBox = view.findViewById(R.id.tracking)

        action = view.findViewById(R.id.action)
        errorView = view.findViewById(R.id.errorView)

        action.setOnClickListener(ActionClickListener(this))

        val listener = GdprCheckClickListener(this)
        termsCheckBox.setOnClickListener(listener)
        policyCheckBox.setOnClickListener(listener)
        trackingCheckBox.setOnClickListener(listener)

        val termsText = getString(R.string.gdpr_agree_terms_dynamic, policyUrlResolver.getTermsOfService())
        val policyText = getString(R.string.gdpr_agree_policy_dynamic, policyUrlResolver.getPrivacyPolicy())
        val trackingText = getString(R.string.gdpr_agree_tracking_policy_dynamic, policyUrlResolver.getCookiePolicy())

        prepareCheckBoxText(termsCheckBox, termsText)
        prepareCheckBoxText(policyCheckBox, policyText)
        prepareCheckBoxText(trackingCheckBox, trackingText)

        // The background starts transparent and the scroll view grows from zero to full size over
        // 300 ms; the view property animator starts without an explicit start call.
        viewBackground.alpha = 0F
        scrollView.scaleX = 0F
        scrollView.scaleY = 0F
        scrollView
            .animate()
            .scaleX(1F)
            .scaleY(1F)
            .setDuration(300L)
            .withStartAction(ScrollStartAction(this))

        // Each pair checks a box and toggles its id. Because the list starts empty, every toggle
        // adds, ending at [1, 2, 5] with the "continue" label.
        setCheckBoxChecked(1)
        updateGdprState(1)
        setCheckBoxChecked(2)
        updateGdprState(2)
        setCheckBoxChecked(5)
        updateGdprState(5)
    }

    /**
     * Property initializers run at construction, so this list exists before onViewCreated uses it
     * even though it is declared later.
     */
    var userGdprAgreement = GdprResponse(
        mutableListOf()
    )

    fun prepareCheckBoxText(box: CheckBox, text: String) {
        // Without an attached context the box keeps its layout text and gets no link handling.
        val context = context ?: return
        val currentLocale = context.getString(R.string.string_language)

        // From API level N on, fromHtml needs a mode flag; older levels only have the one-argument
        // form.
        val html = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(text)
        }

        // The builder is filled with the same span objects as html, so spans taken from html can
        // be looked up and removed here.
        val spannable = SpannableStringBuilder(html)
        val spans = html.getSpans<URLSpan>(0, html.length)

        // Append the app language to every link so the opened page is localized.
        for (span in spans) {
            // A URL that already has a query gets "&locale=" plus the language string; one without
            // a query gets "?locale=".
            val url = if (span.url.contains('?', true)) {
                span.url + "&locale=" + currentLocale
            } else {
                span.url + "?locale=" + currentLocale
            }

            val urlSpan = URLSpan(url)
            // Bounds are read before removeSpan, because a detached span reports -1 for its start
            // and end.
            val spanStart = spannable.getSpanStart(span)
            val spanEnd = spannable.getSpanEnd(span)

            spannable.removeSpan(span)

            spannable.setSpan(
                urlSpan,
                spanStart,
                spanEnd,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }

        val linkedText = SpannedString.valueOf(spannable)

        BetterLinkMovementMethod
            .linkify(Linkify.ALL, box)
            .onLinkClickListener = object : BetterLinkMovementMethod.OnLinkClickListener {
                override fun onClick(textView: TextView, url: String): Boolean {
                    // Only the terms and policy boxes log a click event, named
                    // "click_<key>_TermsOfService" or "click_<key>_PrivacyPolicy"; tracking links
                    // are not logged.
                    if (textView.id == R.id.terms) {
                        analytics.trackEventByDevice("click_${analytics.key}_TermsOfService")
                    }
                    if (textView.id == R.id.policy) {
                        analytics.trackEventByDevice("click_${analytics.key}_PrivacyPolicy")
                    }

                    // The method returns true even when no context is available, so the click
                    // counts as handled and nothing opens.
                    val ctx = this@TencentStorePolicyDialogFragment.context ?: return true

                    val builder = FinestWebView.Builder(ctx)
                    builder.webViewJavaScriptEnabled(true)
                    builder.webViewBuiltInZoomControls(true)
                    builder.webViewDisplayZoomControls(true)
                    builder.show(url)
                    return true
                }
            }

        box.text = linkedText
    }

    /**
     * Ids other than 1, 2 and 5 are ignored. This only ever checks a box and never unchecks one.
     */
    fun setCheckBoxChecked(id: Int) {
        when (id) {
            1 -> {
                termsCheckBox.isChecked = true
            }

            2 -> {
                policyCheckBox.isChecked = true
            }

            5 -> {
                trackingCheckBox.isChecked = true
            }
        }
    }

    /**
     * Toggles membership. For example, [1, 2, 5] with id 2 becomes [1, 5]; calling again with 2
     * gives back [1, 2, 5].
     */
    fun updateGdprState(id: Int) {
        val agreements = userGdprAgreement.agreements

        if (id in agreements) {
            agreements -= id
        } else {
            agreements += id
            // Sorting after each add keeps the list in ascending order whatever the click order.
            agreements.sort()
        }

        // An empty list means nothing is selected, so the button offers agreeing to all; any
        // selection shows "continue".
        if (agreements.isEmpty()) {
            action.text = getString(R.string.gdpr_agree_all)
            isAgreeToAll = true
        } else {
            action.text = getString(R.string.continue_)
            isAgreeToAll = false
        }
    }
}
