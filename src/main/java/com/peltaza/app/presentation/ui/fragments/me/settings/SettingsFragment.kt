/*
 * Builds the settings screen: it inflates the layout, wires each row to the presenter, the router
 * or an in-app web view, and shows or hides optional sections from stored funnel settings and a
 * warmup response. The presenter gets the router and is attached in onViewCreated and is detached
 * in onDestroyView. The presenter calls back through SettingsView to fill the video call and
 * explicit filter switches. Those switches are kept in fields, so a later callback can reset one
 * without sending its change back to the presenter.
 */
package com.peltaza.app.presentation.ui.fragments.me.settings

import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.model.SettingsType
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.IO
import com.peltaza.app.data.events.SettingsEvents
import com.peltaza.app.navigation.LogoutSupportFragment
import com.peltaza.app.policy.PolicyUrlResolver
import com.peltaza.app.policy.gdpr.GdprPagerDialogFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.blacklist.BlacklistFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.legal.preferences.PrivacyPreferenceCenterActivity
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.settings.notifications.root.NewNotificationsSettingsFragment
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setVisible
import com.peltaza.app.videocall.settings.VideoCallSettingsItem
import com.thefinestartist.finestwebview.FinestWebView
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

class SettingsFragment : LogoutSupportFragment(), SettingsView {

    private val policyResolver: PolicyUrlResolver by inject()

    /**
     * Does nothing once the fragment is detached from its activity. The Spanned is reduced to
     * plain text before loading, so any span styling is dropped.
     */
    private fun openWeb(url: Spanned) {
        activity?.let {
            FinestWebView.Builder(it)
                .showSwipeRefreshLayout(false)
                .webViewJavaScriptEnabled(true)
                .webViewBuiltInZoomControls(true)
                .webViewDisplayZoomControls(true)
                .show(url.toString())
        }
    }

    /**
     * Resolved lazily through Koin on first access, which happens in onViewCreated.
     */
    val mPresenter: SettingsPresenter by inject()
    /**
     * Set when the explicit filter row is inflated in onViewCreated. Until then
     * setExplicitFilterEnabled has nothing to update.
     */
    var explicitFilterSwitch: SwitchCompat? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host activity must implement Router, or this cast throws. It is set before any click
        // handler can run, because those handlers navigate through mPresenter.router.
        mPresenter.router = activity as Router

        AnalyticsLogger.setCurrentScreen(activity, "Settings")
        // The tracking call is enqueued and runs asynchronously, so view setup does not wait for
        // it.
        mPresenter.trackService
            .trackEvent("pageview_settings")
            .enqueue(TrackingRequestCallback)
        // Developer options are only available in dev and stage builds
        if ("dev" == "prod" || "stage" == "prod") {
            val developerOptions = view.findViewById<View>(R.id.developerOtions)
            developerOptions.visible()
            developerOptions.setOnClickListener {
                mPresenter.router?.stackFragment(DeveloperOptionsFragment.newInstance(), true)
            }
        }

        val gdprConteiner =
            view.findViewById<View>(R.id.gdprConteiner)
        val gdprDevider =
            view.findViewById<View>(R.id.gdprDevider)


        view.findViewById<View>(R.id.blacklistContainer)
            .onSingleClick {
                mPresenter.router?.stackFragment(BlacklistFragment(), true)
            }
        view.findViewById<View>(R.id.deleteProfileContainer)
            .onSingleClick {
                mPresenter.account()
            }
        view.findViewById<View>(R.id.changeEmailContainer)
            .onSingleClick {
                mPresenter.openChangeEmail()
            }
        view.findViewById<View>(R.id.changPasswordContainer)
            .onSingleClick {
                mPresenter.openChangePassword()
            }
        view.findViewById<View>(R.id.toolbarBtn)
            .onSingleClick {
                activity?.onBackPressed()
            }
        view.findViewById<View>(R.id.notificationSettings)
            .onSingleClick {
                mPresenter.router?.stackFragment(NewNotificationsSettingsFragment(), true)
            }
        view.findViewById<View>(R.id.supportContainer)
            .onSingleClick {
                contactSupport("pageview_settings")
            }

        view.findViewById<View>(R.id.feedbackContainer)
            .onSingleClick {
                mPresenter.openFeedBack()
            }

        view.findViewById<View>(R.id.faqContainer)
            .onSingleClick {
                mPresenter.trackService
                    .trackEvent("click_settings_contactUs_FAQs")
                    .enqueue(TrackingRequestCallback)
                // The locale comes from a string resource, so it follows the device language. This
                // URL has no '?', so the result is the URL followed by "?locale=" and that code.
                val languageCode = it.context.getString(R.string.string_language)
                val url = "https://support.example/hc/en-us"
                val uri = if (url.contains('?', true)) "$url&locale=$languageCode" else "$url?locale=$languageCode"
                openWeb(SpannedString.valueOf(uri))
            }

        view.findViewById<View>(R.id.termsContainer)
            .onSingleClick {
                openWeb(policyResolver.getTermsOfService())
            }
        view.findViewById<View>(R.id.privacyContainer)
            .onSingleClick {
                openWeb(policyResolver.getPrivacyPolicy())
            }

        val cookiePolicyContainer = view.findViewById<View>(R.id.cookiePolicyContainer)
        // The cookie row only works when the resolver returns a URL. On null, both the row and its
        // divider are hidden so no dead entry shows.
        policyResolver.getCookiePolicy()?.let { cookiePolicyUrl ->
            cookiePolicyContainer.onSingleClick {
                openWeb(cookiePolicyUrl)
            }
        } ?: run {
            view.findViewById<View>(R.id.cookiePolicyDivider).visibility = View.GONE
            cookiePolicyContainer.visibility = View.GONE
        }

        view.findViewById<View>(R.id.subscriptionTermsContainer)
            .onSingleClick {
                val languageCode = it.context.getString(R.string.string_language)
                // This URL already contains '?', so the locale is appended with '&' instead of
                // starting a new query string.
                val url = "https://billing.example/billing?apps"
                val uri = if (url.contains('?', true)) "$url&locale=$languageCode" else "$url?locale=$languageCode"
                openWeb(SpannedString.valueOf(uri))
            }
        view.findViewById<View>(R.id.premiumContainer)
            .onSingleClick {
                val languageCode = it.context.getString(R.string.string_language)
                val url = "https://support.example/hc/en-us/articles/4461676750993-What-is-Premium-"
                val uri = if (url.contains('?', true)) "$url&locale=$languageCode" else "$url?locale=$languageCode"
                openWeb(SpannedString.valueOf(uri))
            }
        view.findViewById<View>(R.id.rules_container)
            .onSingleClick {
                val languageCode = it.context.getString(R.string.string_language)
                val url = "https://support.example/hc/en-us/articles/4461451650321-Community-Rules"
                val uri = if (url.contains('?', true)) "$url&locale=$languageCode" else "$url?locale=$languageCode"
                openWeb(SpannedString.valueOf(uri))
            }

        val privacyPreferenceCenter = view.findViewById<View>(R.id.privacyPreferenceCenter)
        val privacyPreferenceCenterDivider = view.findViewById<View>(R.id.privacyPreferenceCenterDivider)
        // The flag may be null. Comparing with true treats null the same as false, which hides the
        // row.
        val isPrivacyPreferenceFlowAvailable = mPresenter.mPreferencesHelper.getFunnelSettings().privacyPreferenceCenterEnabled
        if (isPrivacyPreferenceFlowAvailable == true) {
            privacyPreferenceCenter.visibility = View.VISIBLE
            privacyPreferenceCenterDivider.visibility = View.VISIBLE
            privacyPreferenceCenter.onSingleClick {
                trackService.trackEvent(
                    "click_settings_privacyCenter",
                ).enqueue(TrackingRequestCallback)
                Intent(requireContext(), PrivacyPreferenceCenterActivity::class.java).apply {
                    startActivity(this)
                }
            }
        } else {
            privacyPreferenceCenter.visibility = View.GONE
            privacyPreferenceCenterDivider.visibility = View.GONE
        }

        // Uses the fragment's root view, the same one passed into this method. The switch row is
        // inflated without attaching and then added by hand, so the group owns it.
        this.view?.let { root ->
            val explicitFilterGroup = root.findViewById<ViewGroup>(R.id.settingsExplicitFilterGroup)
            explicitFilterGroup.findViewById<TextView>(R.id.settingsSectionHeader)?.setText(R.string.settings_explicit_filter_title)

            layoutInflater.inflate(R.layout.settings_switch_item, explicitFilterGroup, false).apply {
                findViewById<TextView>(R.id.settingsSwitchItemSubTitle).setText(R.string.settings_explicit_filter_desc)
                explicitFilterSwitch = findViewById(R.id.settingsSwitchView)
                explicitFilterGroup.addView(this)
            }

            val isExplicitFilterFlowAvailable = mPresenter.mPreferencesHelper.getFunnelSettings().isExplicitFilterEnabled
            // A missing flag hides the whole explicit filter group, including the row just added.
            explicitFilterGroup.setVisible(isExplicitFilterFlowAvailable ?: false)
        }

        // Attaching after explicitFilterSwitch is assigned means any callback the presenter makes
        // from here on finds the switch in place.
        mPresenter.attachView(this)
        mPresenter.showOrHideVideoCallSection()

        // The "logout" flag comes from newInstance. When it is true, logout starts as soon as the
        // screen opens.
        if (arguments != null) {
            if (requireArguments().getBoolean("logout", false)) {
                mPresenter.logout(SettingsEvents.LogOutEvent())
            }
        }

        // The warmup response is read on the IO dispatcher so storage access stays off the main
        // thread. The GDPR row is shown only when gdprEnabled is true and gdprType equals 1. A
        // null response hides both the row and its divider.
        lifecycleScope.launchWhenCreated {
            val warmupResponse = withContext(IO) { mPresenter.mPreferencesHelper.getWarmupResponse() }

            val isGdprEnabled = warmupResponse?.gdprEnabled == true
            val isGdprTypeModal = warmupResponse?.gdprType == 1
            if (isGdprEnabled && isGdprTypeModal) {
                gdprConteiner.visible()
                gdprDevider.visible()

                gdprConteiner.onSingleClick {
                    mPresenter.trackService
                        .trackEvent("click_SettingsGDPR")
                        .enqueue(TrackingRequestCallback)
                    // The tap may come after the presenter has detached, so navigation is skipped
                    // in that case.
                    if (mPresenter.isViewAttached()) {
                        mPresenter.router?.stackFragment(GdprPagerDialogFragment())
                    }
                }
            } else {
                gdprConteiner.gone()
                gdprDevider.gone()
            }
        }

    }

    override fun onDestroyView() {

        super.onDestroyView()
        // Detaching here stops presenter callbacks from reaching a destroyed view hierarchy.
        mPresenter.detachView()
    }

    override fun logout() {
        // Passes the delete-account confirmation event as the logout source.
        logout(sourceEvent = "click_deleteAccountPopup_confirm")
    }

    /**
     * Returns early when there is no view. A null or empty list hides the group. Otherwise only
     * SWITCH items get rows, and each row's switch is recorded by key in videoCallSettingsPairMap.
     */
    override fun changeVideoCallSettingsVisibility(videoCallSettings: List<VideoCallSettingsItem>?) {
        val root = view ?: return
        val videoCallGroup = root.findViewById<ViewGroup>(R.id.settingsVideoCallGroup)
        if (videoCallSettings.isNullOrEmpty()) {
            videoCallGroup.visibility = View.GONE
        } else {
            videoCallGroup.visibility = View.VISIBLE
            videoCallGroup.findViewById<TextView>(R.id.settingsSectionHeader).setText(R.string.videocall)
            videoCallSettings.filter { it.type == SettingsType.SWITCH }.forEach { item ->
                layoutInflater.inflate(R.layout.settings_switch_item, videoCallGroup, false).apply {
                    findViewById<TextView>(R.id.settingsSwitchItemSubTitle).setText(item.title)
                    val itemSwitch = findViewById<SwitchCompat>(R.id.settingsSwitchView)
                    itemSwitch.isChecked = item.value
                    videoCallSettingsPairMap[item.key] = itemSwitch


                    // Only user presses are sent, not programmatic changes
                    itemSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                        if (buttonView.isPressed) {
                            mPresenter.changeVideoCallSettings(item.key, isChecked)
                        }
                    }
                    // Tapping the row flips the switch from code, so the listener above skips it
                    // when the switch itself is not pressed. The new state is sent to the
                    // presenter from here instead.
                    findViewById<View>(R.id.settingsSwitchItemAction).setOnClickListener {
                        itemSwitch.toggle()
                        mPresenter.changeVideoCallSettings(item.key, itemSwitch.isChecked)
                    }
                    videoCallGroup.addView(this)
                }
            }
        }
    }


    /**
     * Maps a video call setting key to its switch so a failed update can be reverted. If two keys
     * repeat, the later switch replaces the earlier one.
     */
    var videoCallSettingsPairMap = mutableMapOf<String, SwitchCompat>()

    override fun setExplicitFilterEnabled(enabled: Boolean) {
        // The listener is removed before the state is set, so this programmatic change is not
        // reported to the presenter. It is then reattached so that later user toggles are
        // reported.
        explicitFilterSwitch?.setOnCheckedChangeListener(null)
        explicitFilterSwitch?.isChecked = enabled
        explicitFilterSwitch?.setOnCheckedChangeListener { _, isChecked ->
            mPresenter.changeExplicitFilterChanged(isChecked)
        }
    }

    /**
     * Shows the error and flips the matching switch back. For example, if a switch was turned on
     * and the request failed, it returns to off. An unknown key reverts nothing.
     */
    override fun onVideoSettingsChangeFail(key: String, response: ErrorResponse) {
        UiUtils.showErrorToast(context, response)
        val itemSwitch = videoCallSettingsPairMap[key]
        itemSwitch?.let {
            it.isChecked = !it.isChecked
        }
    }

    companion object {
        /**
         * Stores the logout flag in the arguments, where onViewCreated reads it.
         */
        fun newInstance(logout: Boolean): SettingsFragment {
            val fragment = SettingsFragment()
            val args = Bundle().apply { putBoolean("logout", logout) }
            fragment.arguments = args
            return fragment
        }
    }
}
