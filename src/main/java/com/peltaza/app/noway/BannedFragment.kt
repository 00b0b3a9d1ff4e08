/*
 * Shows the screen for a banned account and offers three ways out: an email support form, the
 * community rules page, and sign-out. onViewCreated logs the page view, fills in the texts and
 * wires the buttons. The activity-scoped NoWayViewModel is asked to check the ban again each time
 * the fragment comes back after being stopped. The activityWasStopped flag links onStop to onStart
 * for that check.
 */
package com.peltaza.app.noway

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.addCallback
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.navigation.LogoutSupportFragment
import com.peltaza.app.support.form.SupportByEmailFormFragment
import com.thefinestartist.finestwebview.FinestWebView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BannedFragment : LogoutSupportFragment() {

    private lateinit var bannedName: TextView
    internal lateinit var bannedTitle: TextView
    /**
     * Set in onStop and cleared in onStart, so the first start after creation does not trigger a
     * ban check; only later restarts do.
     */
    private var activityWasStopped = false
    /**
     * Also passed to the support form as the screen it was opened from.
     */
    internal val PAGE_VIEW = "pageview_BanScreen"
    /**
     * Koin's sharedViewModel scopes this to the host activity, so other fragments in the same
     * activity share the instance.
     */
    private val viewModel by sharedViewModel<NoWayViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_banned, container, false).apply {
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    override fun onStart() {
        super.onStart()
        // Re-check the ban status when coming back from the background
        if (activityWasStopped) {
            viewModel.checkIfUserBanned()
            activityWasStopped = false
        }
    }

    override fun onStop() {
        super.onStop()
        activityWasStopped = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "BannedAccount")
        trackService.trackEvent(PAGE_VIEW)
                .enqueue(TrackingRequestCallback)

        bannedName = view.findViewById(R.id.bannedName)
        bannedTitle = view.findViewById(R.id.bannedTitle)
        bannedName.text = getString(R.string.banned_hi)
        bannedTitle.text = getString(R.string.banned_title, "⛔")

        view.findViewById<View>(R.id.btnStart).setOnClickListener {
            trackService.trackEvent("click_BanScreen_ContactSupport").enqueue(TrackingRequestCallback)
            val fragment = SupportByEmailFormFragment.newInstance(PAGE_VIEW)
            // The form is added as a child fragment into a container inside this layout, and the
            // ban screen stays beneath it.
            childFragmentManager.beginTransaction().apply {
                setReorderingAllowed(true)
                add(R.id.banedFragmentContainer, fragment, SupportByEmailFormFragment::class.java.simpleName)
                addToBackStack(SupportByEmailFormFragment::class.java.simpleName)
                // Commits even if the state has already been saved; in that case the transaction
                // can be lost on restore.
                commitAllowingStateLoss()
            }
        }

        view.findViewById<View>(R.id.btnTerms).setOnClickListener {
            // If the fragment is detached, the context is null and the click does nothing, not
            // even tracking.
            context
                    ?.run {
                        trackService.trackEvent("click_BanScreen_TermsOfService").enqueue(TrackingRequestCallback)
                        FinestWebView.Builder(this)
                                .webViewJavaScriptEnabled(true)
                                .webViewBuiltInZoomControls(true)
                                .webViewDisplayZoomControls(true)
                                .show("https://app.example/communityrules?apps=true")
                    }
        }

        view.findViewById<View>(R.id.signOut).setOnClickListener {
            // The click event name goes to the logout method inherited from LogoutSupportFragment.
            logout("click_BanScreen_SignOut")
        }

        // Consumes back presses so the ban screen can't be left; only the attempt is tracked
        activity?.onBackPressedDispatcher?.let {
            // Bound to this fragment's lifecycle, so the callback only intercepts back presses
            // while the fragment is at least started.
            it.addCallback(this) {
                trackService.trackEvent("click_BanScreen_back").enqueue(TrackingRequestCallback)
            }
        }
    }
}
