// Stand-in for com.thefinestartist:finestwebview (not served on Maven Central). Builder.show(url) opens the url
// in FinestWebViewActivity, a WebView screen with the chosen settings, when the app's manifest declares that
// activity; otherwise it hands the url to the platform's browser (ACTION_VIEW).
package com.thefinestartist.finestwebview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

class FinestWebView {

    class Builder(private val context: Context) {
        private var javaScriptEnabled = false
        private var builtInZoomControls = false
        private var displayZoomControls = true
        private var swipeRefresh = true

        fun webViewJavaScriptEnabled(enabled: Boolean) = apply { javaScriptEnabled = enabled }

        fun webViewBuiltInZoomControls(enabled: Boolean) = apply { builtInZoomControls = enabled }

        fun webViewDisplayZoomControls(enabled: Boolean) = apply { displayZoomControls = enabled }

        fun showSwipeRefreshLayout(show: Boolean) = apply { swipeRefresh = show }

        fun show(url: String) {
            var intent = Intent(context, FinestWebViewActivity::class.java)
                .putExtra(FinestWebViewActivity.EXTRA_URL, url)
                .putExtra(FinestWebViewActivity.EXTRA_JAVASCRIPT, javaScriptEnabled)
                .putExtra(FinestWebViewActivity.EXTRA_BUILT_IN_ZOOM, builtInZoomControls)
                .putExtra(FinestWebViewActivity.EXTRA_DISPLAY_ZOOM, displayZoomControls)
                .putExtra(FinestWebViewActivity.EXTRA_SWIPE_REFRESH, swipeRefresh)
            if (context.packageManager.resolveActivity(intent, 0) == null) {
                intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            }
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
