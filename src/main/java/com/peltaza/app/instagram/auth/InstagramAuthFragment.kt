/*
 * Runs an Instagram OAuth login inside a full-screen WebView built with Anko. When the view is
 * created, it calls InstagramDispatcher.authorizeCredentials for the current user. A failure
 * result whose error detail carries authUrl and redirectUrl starts the flow, and authUrl is loaded
 * into the WebView. When a finished page's URL matches the redirect and contains "code", the code
 * is taken from the query and either passed to the listener or exchanged through
 * authorizeInstagramUser, depending on isJustAuth. Failures, OAuth error pages and back presses
 * before the redirect are reported through bridge and listener, and in most cases the fragment
 * removes itself from parentFragmentManager.
 */
package com.peltaza.app.instagram.auth

import android.annotation.SuppressLint
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.transition.Slide
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.instagram.InstagramBridge
import com.peltaza.app.instagram.InstagramDispatcher
import com.peltaza.app.ui.anko.colorRes
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.webView
import org.jetbrains.anko.wrapContent
import org.koin.android.ext.android.inject

/**
 * Works in two modes chosen by isJustAuth. When it is true, the fragment shows its own toolbar,
 * exchanges the code itself and closes afterwards. When it is false, the code goes to the listener
 * through onAuthFromSettings and errors raised while leaving are reported.
 */
class InstagramAuthFragment : Fragment() {
    companion object {
        private const val JUST_AUTH = "is_just_auth"

        /**
         * Only isJustAuth goes into the arguments Bundle. The listener is kept in a plain field,
         * so an instance created without this factory has a null listener and every listener?.
         * call does nothing.
         */
        fun newInstance(
            isJustAuth: Boolean,
            listener: InstagramAuthListener?
        ): InstagramAuthFragment {
            val fragment = InstagramAuthFragment()
            fragment.listener = listener

            val arguments = Bundle()
            arguments.putBoolean(JUST_AUTH, isJustAuth)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Assigned in onCreateView. The back callback and onViewCreated read it, and both run only
     * after the view exists.
     */
    private lateinit var webView: WebView
    private var listener: InstagramAuthListener? = null
    private val instagramDispatcher: InstagramDispatcher by inject()
    private val trackService: TrackService by inject()
    /**
     * Stays null until onViewCreated receives both URLs. While it is null, the redirect check uses
     * "", and every URL starts with "", so a back press made then reports no error.
     */
    private var authCredentials: InstagramAuthCredentials? = null
    private val bridge: InstagramBridge by inject()
    /**
     * Read on first access in onViewCreated. If it is null, no request is made and the WebView
     * stays blank.
     */
    private val userId by lazy { bridge.currentUserId }
    private var isJustAuth = false
    private var successLoginMessage = ""
    private var errorLoginMessage = ""

    // Returns the page's full HTML so that OAuth errors shown on the page can be detected
    private val jsFunctionHtmlBody = "(function() { " +
            "return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); " +
            "})();"

    /**
     * Slide toward END is resolved to an absolute side using the layout direction; the fallback 0
     * is left-to-right. The transition targets only this fragment's view, and only when that view
     * already exists.
     */
    override fun getEnterTransition(): Any? {
        val transition = Slide(
            Gravity.getAbsoluteGravity(
                Gravity.END,
                context?.resources?.configuration?.layoutDirection ?: 0
            )
        )
        view?.let {
            transition.addTarget(it)
        }
        return transition
    }

    /**
     * Built the same way as the enter transition, so the fragment slides out toward the same edge.
     */
    override fun getExitTransition(): Any? {
        val transition = Slide(
            Gravity.getAbsoluteGravity(
                Gravity.END,
                context?.resources?.configuration?.layoutDirection ?: 0
            )
        )
        view?.let {
            transition.addTarget(it)
        }
        return transition
    }

    /**
     * Same END-side slide, used when the fragment is popped from the back stack.
     */
    override fun getReturnTransition(): Any? {
        val transition = Slide(
            Gravity.getAbsoluteGravity(
                Gravity.END,
                context?.resources?.configuration?.layoutDirection ?: 0
            )
        )
        view?.let {
            transition.addTarget(it)
        }
        return transition
    }

    /**
     * Strings are fetched here while the activity is attached, so the coroutine and WebView
     * callbacks can use them later without a context. ADJUST_RESIZE shrinks the window when the
     * keyboard opens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            isJustAuth = it.getBoolean(JUST_AUTH, false)
        }

        requireActivity().apply {
            successLoginMessage = getString(R.string.instagram_success_connected)
            errorLoginMessage = getString(R.string.instagram_failed_connected)
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The callback is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            val url = webView.url ?: ""
            val redirectUrl = authCredentials?.redirectUrl ?: ""

            if (!url.startsWith(redirectUrl)) {
                if (!isJustAuth) {
                    bridge.showFailureInApp(errorLoginMessage)
                    listener?.onAuthInstagramError()
                }
            }

            // commit() only schedules the removal. The callback is disabled while the transaction
            // is queued and enabled again right after.
            isEnabled = false
            parentFragmentManager.beginTransaction().remove(this@InstagramAuthFragment).commit()
            isEnabled = true
        }

        return UI {
            frameLayout {
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                backgroundColor = colorRes(R.color.white)
                // A clickable root takes touches so they do not reach views under this fragment.
                isClickable = true

                if (isJustAuth) {
                    ankoView({ Toolbar(it, null) }, theme = 0) {
                        setTitleTextAppearance(ctx, R.style.ToolbarSecondaryTitleTextAppearance)
                        titleMarginStart = dip(24)
                        title = getString(R.string.instagram_title)
                        setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
                        setNavigationOnClickListener {
                            // Goes through the back dispatcher, so the callback registered above
                            // handles the toolbar arrow too.
                            activity?.onBackPressed()
                        }
                        setBackgroundColor(Color.WHITE)
                        elevation = dip(8).toFloat()
                    }.lparams(width = matchParent, height = wrapContent)
                }

                webView = webView {
                    // JavaScript must be on for the evaluateJavascript scan in onPageFinished.
                    settings.javaScriptEnabled = true
                    settings.setSupportZoom(false)
                    settings.builtInZoomControls = false
                    settings.displayZoomControls = false
                    settings.loadWithOverviewMode = true
                    settings.useWideViewPort = true
                    settings.domStorageEnabled = true
                }.lparams(width = matchParent, height = matchParent)
            }
        }.view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AnalyticsLogger.setCurrentScreen(activity, "InstagramAuth")

        // The whole flow starts only when a current user id exists.
        userId?.let {
            lifecycleScope.launch {
                val result = instagramDispatcher.authorizeCredentials(it)
                // A failing authorizeCredentials is the path that carries authUrl and redirectUrl.
                // A failure without originalDetailMessage is reported as a connection error.
                if (result.isFailure()) {
                    val content = result.errorResponseOrNull()

                    // originalDetailMessage is read by string keys, and each value must be a
                    // String or it is treated as missing.
                    content?.error?.originalDetailMessage?.let { googleError ->
                        val authUrl = googleError["authUrl"] as? String
                        val redirectUrl = googleError["redirectUrl"] as? String

                        if (authUrl == null || redirectUrl == null) {
                            bridge.showFailureInApp(errorLoginMessage)
                            listener?.onAuthInstagramError()
                            if (isJustAuth) {
                                parentFragmentManager.beginTransaction().remove(this@InstagramAuthFragment).commitAllowingStateLoss()
                            }
                        } else {
                            authCredentials = InstagramAuthCredentials(authUrl, redirectUrl)
                            // The client is set before loadUrl so that the first page also goes
                            // through onPageFinished.
                            webView.webViewClient = object : WebViewClient() {
                                override fun onPageFinished(view: WebView?, url: String?) {
                                    var url = url ?: ""
                                    val redirectUrl = authCredentials?.redirectUrl ?: ""

                                    if (url.startsWith(redirectUrl) && url.contains("code")) {
                                        // The authorization code is the value after the last '=' of the query
                                        val code = url.run {
                                            val uri = Uri.parse(url)
                                            // A redirect with no query makes this return exit
                                            // onPageFinished entirely, so nothing is reported.
                                            // Example: encodedQuery "state=x&code=abc" gives
                                            // "abc". The value is still percent-encoded.
                                            uri.encodedQuery ?: return
                                        }.run {
                                            this.substring(this.lastIndexOf("=") + 1)
                                        }

                                        // This work runs in the IO context. UI calls below are
                                        // wrapped in withContext(Main), but onAuthFromSettings is
                                        // called directly from this coroutine.
                                        lifecycleScope.launch(IO) {
                                            trackService.trackEvent("click_InstagramAccount_LinkAccount").enqueue(TrackingRequestCallback)
                                            if (!isJustAuth) {
                                                // In settings mode the fragment does not remove
                                                // itself here; closing is left to the listener or to
                                                // the back press.
                                                listener?.onAuthFromSettings(code)
                                            } else {
                                                val authorization =
                                                    instagramDispatcher.authorizeInstagramUser(code)

                                                if (authorization.isSuccess()) {
                                                    val instagramResponse = authorization.get()
                                                    // The display name is stored before switching to
                                                    // Main, and only on success.
                                                    bridge.updateInstagramName(instagramResponse.displayName)

                                                    withContext(Main) {
                                                        bridge.showSuccessInApp(successLoginMessage)
                                                        AnalyticsLogger.trackEvent("instagram_add")
                                                        listener?.onAuthIstagramSuccess()
                                                    }
                                                } else {
                                                    withContext(Main) {
                                                        bridge.showFailureInApp(errorLoginMessage)
                                                        listener?.onAuthInstagramError()
                                                    }
                                                }
                                                // The fragment is removed after either outcome.
                                                // commitAllowingStateLoss avoids an exception if the
                                                // activity has already saved its state.
                                                withContext(Main) {
                                                    parentFragmentManager
                                                        .beginTransaction()
                                                        .remove(this@InstagramAuthFragment)
                                                        .commitAllowingStateLoss()
                                                }
                                            }
                                        }
                                    } else {
                                        // Every finished page that is not the redirect is scanned.
                                        // The callback gets the script's result as a JSON-encoded
                                        // string, and the match ignores case. An OAuthException
                                        // only reports the error and leaves the fragment open.
                                        view?.evaluateJavascript(jsFunctionHtmlBody) { html ->
                                            if (html?.contains("OAuthException", true) == true) {
                                                trackService.trackEvent("instagramAccount_LinkAccount_error","OAuthException_400").enqueue(TrackingRequestCallback)
                                                bridge.showFailureInApp(errorLoginMessage)
                                                listener?.onAuthInstagramError()
                                            }
                                        }
                                    }
                                }
                            }
                            webView.loadUrl(authCredentials?.authUrl ?: "")
                        }
                    }
                    // The same nullable chain is checked here and in the let above, so exactly one
                    // of the two handles each failure result.
                    if (content?.error?.originalDetailMessage == null) {
                        bridge.showFailureInApp(errorLoginMessage)
                        listener?.onAuthInstagramError()
                        if (isJustAuth) {
                            parentFragmentManager.beginTransaction().remove(this@InstagramAuthFragment).commitAllowingStateLoss()
                        }
                    }

                } else {
                    // A successful authorizeCredentials result carries no auth URL, so it takes
                    // the same error-and-close path as a failure without details.
                    bridge.showFailureInApp(errorLoginMessage)
                    listener?.onAuthInstagramError()
                    if (isJustAuth) {
                        parentFragmentManager.beginTransaction().remove(this@InstagramAuthFragment).commitAllowingStateLoss()
                    }
                }
            }
        }
    }
}
