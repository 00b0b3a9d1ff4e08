/*
 * Click handler for the disclaimer: builds a web view without swipe refresh, with JavaScript and
 * zoom controls enabled, and opens the policy page in it.
 */
package com.peltaza.app.streams.components.center.diamonds.presentation

import android.view.View

import com.peltaza.app.R
import com.thefinestartist.finestwebview.FinestWebView
import android.text.SpannedString

// Opens the streaming policy page with the app language appended as the locale parameter.
object MyDiamondsPolicyClick : Function1<View, Unit> {
    override fun invoke(view: View) {
        val context = view.context ?: return

        val webView = FinestWebView
            .Builder(context)
            .showSwipeRefreshLayout(false)
            .webViewJavaScriptEnabled(true)
            .webViewBuiltInZoomControls(true)
            .webViewDisplayZoomControls(true)
        val policyUrl = "https://streams.example/streamingpolicy?apps=true"
        val locale = context.getString(R.string.string_language)
        // The URL already contains '?', so the locale is joined with '&'; the other branch would
        // start a new query string.
        val policySpanned = SpannedString.valueOf(
            if (policyUrl.contains('?', true)) "$policyUrl&locale=$locale" else "$policyUrl?locale=$locale"
        )
        webView.show(policySpanned.toString())
    }
}
