package com.peltaza.app.feature.streams.fragments.streamer

import android.content.Context
import android.view.View
import androidx.core.content.edit
import androidx.lifecycle.Observer
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feature.streams.Navigation
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.challenges.ui.LiveChallengeBinder
import com.peltaza.app.feature.streams.challenges.ui.StartLiveChallengeBottomSheetDialog
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick
import timber.log.Timber

/**
 * Reacts to navigation events of the stream host screen.
 */
class StreamHostNavigationObserver(
    private val fragment: StreamHostFragment,
    private val view: View
) : Observer<Navigation> {

    override fun onChanged(navigation: Navigation) {
        if (navigation is Navigation.ShowBoostScreen) {
            fragment.openBoost(null)
        } else if (navigation is Navigation.ShowDiamondsIntroPromo) {
            fragment.openDiamondsIntro()
        } else if (navigation is Navigation.ShowStartVersusDialog) {
            // The same event is a toggle. While versus runs it offers to quit; otherwise it opens
            // the start dialog.
            if (fragment.viewModel.isVersusStarted()) {
                fragment.viewModel.openQuitVersusDialog()
            } else {
                StartVersusDialog().show(fragment.parentFragmentManager, "StartVersusDialog")
            }
        } else if (navigation is Navigation.UpdateVersusUi) {
            // Challenges stay disabled for as long as versus is enabled, both in the action's own
            // state and in the view's enabled flag.
            fragment.updateVersusUi(navigation.versusEnabled, false)
            fragment.versusAction.setActionActivated(fragment.viewModel.isVersusStarted())
            fragment.actionChallenges.setActionEnabled(!navigation.versusEnabled)
            fragment.actionChallenges.isEnabled = !navigation.versusEnabled
        } else if (navigation is Navigation.EnableShareButton) {
            // The tracking event is sent every time this event arrives, not once per stream. The
            // stream id is null when no stream info is set.
            val trackingHelper = fragment.viewModel.trackingHelper
            val params = LinkedHashMap<String, Any?>()
            params["stream_id"] = trackingHelper.streamInfo?.id
            trackingHelper.trackService
                .trackEvent("show_LiveStreamCreatorLink", params.toJson())
                .enqueue(TrackingRequestCallback)
            fragment.ivShareStreamLink?.visible()
            fragment.ivShareStreamLink?.onSingleClick(ShareLinkClickListener(fragment, navigation))
            val context: Context? = view.context
            // The view's context is null once the view is detached, and then no tooltip is shown.
            if (navigation.shouldShowShareButtonTooltip && context != null) {
                fragment.viewModel.trackingHelper.trackShowLinkShareTooltip()
                // The tooltip is posted so it runs after the button has just been made visible.
                fragment.ivShareStreamLink?.post { fragment.showShareLinkTooltip(context) }
            }
        } else if (navigation is Navigation.DisableShareButton) {
            fragment.ivShareStreamLink?.gone()
            // Clearing the listener stops a hidden button from still reacting to clicks.
            fragment.ivShareStreamLink?.setOnClickListener(null)
        } else if (navigation is Navigation.VersusInviteState.ShowVersusInviteBar) {
            // The invite bar appears only when neither versus nor a live challenge is active. Live
            // talk is enabled only when its config exists and is enabled.
            if (!fragment.viewModel.isVersusStarted() && !fragment.liveChallengeViewModel.isLiveChallengeActive) {
                fragment.versusInviteBinder?.show()
                if (fragment.viewModel.currentLiveTalkConfig()?.enabled == true) {
                    fragment.actionLiveTalk.setActionEnabled(true)
                }
            }
        } else if (navigation is Navigation.VersusInviteState.VersusInviteWaitResponse) {
            fragment.versusInviteBinder?.btnInvite?.isEnabled = false
            fragment.actionLiveTalk.setActionEnabled(false)
        } else if (navigation == Navigation.OpenLiveChallenge) {
            // The ban flag is read from shared preferences before anything else, so it outlasts
            // this screen.
            if (!StreamPrefs.sharedPreferences.getBoolean("liveChallengeBanned", false)) {
                if (!fragment.liveChallengeViewModel.isLiveChallengeActive) {
                    StreamPrefs.sharedPreferences.edit { putBoolean("liveChallengeUsed", true) }
                    fragment.actionChallenges.setBadgeVisible(false)
                    StartLiveChallengeBottomSheetDialog()
                        .show(fragment.parentFragmentManager, "StartLiveChallengeBottomSheetDialog")
                } else {
                    // An already active challenge is routed back through navigationLiveData as a
                    // finish confirmation instead of a second start.
                    fragment.viewModel.navigationLiveData.value = Navigation.ConfirmFinishLiveChallenge
                }
            } else {
                fragment.showLiveChallengeBlocked()
            }
        } else if (navigation is Navigation.LiveChallengeState.LiveChallengeStart) {
            Timber.i(
                "LiveChallengeStart $navigation with challenges ${navigation.challenges} binder is ${fragment.liveChallengeBinder}"
            )
            fragment.versusInviteBinder?.hide()
            fragment.actionChallenges.setActionActivated(true)
            // Versus and live talk are disabled for as long as the challenge action is activated.
            fragment.versusAction.setActionEnabled(!fragment.actionChallenges.isActionActivated())
            fragment.actionLiveTalk.setActionEnabled(!fragment.actionChallenges.isActionActivated())
            // The binder is created once and then reused for later start and update events.
            if (fragment.liveChallengeBinder == null) {
                fragment.liveChallengeBinder = LiveChallengeBinder(view, fragment.requireActivity())
            }
            fragment.liveChallengeBinder?.bind(navigation.challenges)
            StreamPrefs.sharedPreferences.edit { putBoolean("liveChallengeUsed", true) }
        } else if (navigation is Navigation.LiveChallengeState.LiveChallengeUpdate) {
            Timber.i("LiveChallengeUpdate $navigation with challenges ${navigation.challenges}")
            fragment.liveChallengeBinder?.bind(navigation.challenges)
        } else if (navigation == Navigation.LiveChallengeState.LiveChallengeStop) {
            Timber.i("LiveChallengeStop")
            fragment.versusInviteBinder?.show()
            fragment.actionChallenges.setActionActivated(false)
            fragment.actionLiveTalk.setActionEnabled(true)
            fragment.versusAction.setActionEnabled(true)
            fragment.liveChallengeBinder?.hide()
        } else if (navigation == Navigation.LiveChallengeState.LiveChallengeBanned) {
            Timber.i("LiveChallengeBanned")
            fragment.versusInviteBinder?.show()
            fragment.actionLiveTalk.setActionEnabled(true)
            fragment.versusAction.setActionEnabled(true)
            fragment.actionChallenges.setActionActivated(false)
            fragment.actionChallenges.setActionEnabled(false)
            fragment.liveChallengeBinder?.hide()
            StreamPrefs.sharedPreferences.edit { putBoolean("liveChallengeBanned", true) }
            fragment.showLiveChallengeBlocked()
        }
    }
}
