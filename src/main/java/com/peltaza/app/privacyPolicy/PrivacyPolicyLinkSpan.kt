/*
 * Makes the links in the policy text behave as app actions. Local app links hand the activity's
 * navigation view model a deep-link intent and then move to MainActivity. Support links open the
 * email form, and any other link opens in a web view.
 */
package com.peltaza.app.privacyPolicy

import android.content.Intent
import android.net.Uri
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import com.peltaza.app.R
import com.peltaza.app.support.form.SupportByEmailFormContainerActivity
import com.thefinestartist.finestwebview.FinestWebView

// Routes app deep links and support links inside the app; other links open in a web view with the locale appended
class PrivacyPolicyLinkSpan(val activity: PrivacyPolicyActivity, url: String) : URLSpan(url) {

    override fun onClick(widget: View) {
        val url = url
        when {
            // The match is on a substring, so it works anywhere in the URL.
            url.contains("peltaza://local") -> {
                activity.mainNavigationViewModel.handleIncomingIntent(Intent("com.peltaza.app.DeepLink", Uri.parse(url)))
                activity.navigateToMainActivity()
                activity.finish()
            }
            url.contains("contactSupportHook") ->
                activity.startActivity(Intent(activity, SupportByEmailFormContainerActivity::class.java))
            else -> {
                val language = activity.getString(R.string.string_language)
                // With the language set to en, "/terms" becomes "/terms?locale=en" and
                // "/terms?a=1" becomes "/terms?a=1&locale=en".
                val urlWithLocale =
                    if (url.contains('?', ignoreCase = true)) "$url&locale=$language" else "$url?locale=$language"
                FinestWebView.Builder(activity)
                    .showSwipeRefreshLayout(false)
                    .webViewJavaScriptEnabled(true)
                    .webViewBuiltInZoomControls(true)
                    .webViewDisplayZoomControls(true)
                    .show(urlWithLocale)
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)

        // The span keeps the link colour from the parent class but drops the underline.
        ds.isUnderlineText = false
    }
}
