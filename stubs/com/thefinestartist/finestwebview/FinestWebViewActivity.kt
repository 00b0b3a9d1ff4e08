// Part of the stand-in for com.thefinestartist:finestwebview (not served on Maven Central): the screen that
// FinestWebView.Builder.show opens, a WebView (in a pull-to-refresh layout unless turned off) that keeps
// following links inside itself; back goes back in the page history first.
package com.thefinestartist.finestwebview

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Unlike the library's screen, this one has no toolbar, title, progress bar or menu: it shows only
 * the page, set up from the url and four flags in the intent.
 */
class FinestWebViewActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val refresh = SwipeRefreshLayout(this)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = intent.getBooleanExtra(EXTRA_JAVASCRIPT, false)
        webView.settings.builtInZoomControls = intent.getBooleanExtra(EXTRA_BUILT_IN_ZOOM, false)
        webView.settings.displayZoomControls = intent.getBooleanExtra(EXTRA_DISPLAY_ZOOM, true)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                refresh.isRefreshing = false
            }
        }
        if (intent.getBooleanExtra(EXTRA_SWIPE_REFRESH, true)) {
            refresh.setOnRefreshListener { webView.reload() }
            refresh.addView(webView)
            setContentView(refresh)
        } else {
            setContentView(webView)
        }
        if (savedInstanceState == null) {
            intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
        } else {
            webView.restoreState(savedInstanceState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView.saveState(outState)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_URL = "finestwebview.url"
        const val EXTRA_JAVASCRIPT = "finestwebview.javascript"
        const val EXTRA_BUILT_IN_ZOOM = "finestwebview.builtInZoom"
        const val EXTRA_DISPLAY_ZOOM = "finestwebview.displayZoom"
        const val EXTRA_SWIPE_REFRESH = "finestwebview.swipeRefresh"
    }
}
