package com.peltaza.app.experienceV2.ui.create

import android.content.Context
import android.view.View
import androidx.core.content.edit
import androidx.lifecycle.Observer
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feature.streams.Navigation
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.challenges.ui.LiveChallengeBinder
import com.peltaza.app.feature.streams.challenges.ui.StartLiveChallengeBottomSheetDialog
import com.peltaza.app.feature.streams.fragments.streamer.StartVersusDialog
import com.peltaza.app.feature.streams.fragments.streamer.StreamHostFragment
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick
import kotlin.jvm.internal.Ref
import timber.log.Timber

/**
 * Tracks the upload of the experience cover photo and mirrors it into the cover upload state.
 */
class ExperienceFragmentObserver : Observer<GalleryUploadPhotosState?> {
    /**
     * Shared with the caller so the first prepared photo id stays the same across callbacks. The
     * caller must start it at -1L or no id is ever captured.
     */
    private val v: CreateExperienceFragmentV2
    private val firstPhotoId: Ref.LongRef

    constructor(v: CreateExperienceFragmentV2, firstPhotoId: Ref.LongRef) {
        this.v = v
        this.firstPhotoId = firstPhotoId
    }

    override fun onChanged(galleryState: GalleryUploadPhotosState?) {
        val self: GalleryUploadPhotosState? = galleryState
        if (self is GalleryUploadPhotosState.OnPrepareLoading) {
            this.v.viewModel.coverUploadState.setValue(CreateExpCoverState.StartCoverUpload(self.tmpUri))
            // Only the first photo that reaches OnPrepareLoading is remembered. Later photos never
            // replace it, so only a failure of that first photo clears the cover.
            if (this.firstPhotoId.element == -1L) {
                this.firstPhotoId.element = self.photoId
            }
        } else if (self is GalleryUploadPhotosState.OnUploadFinish) {
            // The tag marks the state object as consumed. If the same finish state is delivered
            // again, for example to a re-attached observer, the cover is not finished twice.
            if (!self.isHandled("ExperiencePhoto")) {
                self.handledTags.add("ExperiencePhoto")
                this.v.viewModel.coverUploadState.setValue(CreateExpCoverState.FinishCoverUpload(self.newPhotoId))
            }
        } else if (self is GalleryUploadPhotosState.OnUploadProgress) {
            val uploadProgressPhotoId: Long = self.photoId
        } else if (self is GalleryUploadPhotosState.OnUploadFailed) {
            AnalyticsLogger.logException(self.error)
            // Failures of any other photo are logged but leave the cover state unchanged.
            if (self.photoId == this.firstPhotoId.element) {
                this.v.viewModel.coverUploadState.setValue(CreateExpCoverState.EmptyCoverUpload.INSTANCE)
            }
        }
    }
}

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
            fragment.versusAction.isActionActivated = fragment.viewModel.isVersusStarted()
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
            fragment.ivShareStreamLink?.onSingleClick { fragment.onShareStreamLinkClick(navigation) }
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
            fragment.actionChallenges.isActionActivated = true
            // Versus and live talk are disabled for as long as the challenge action is activated.
            fragment.versusAction.setActionEnabled(!fragment.actionChallenges.isActionActivated)
            fragment.actionLiveTalk.setActionEnabled(!fragment.actionChallenges.isActionActivated)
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
            fragment.actionChallenges.isActionActivated = false
            fragment.actionLiveTalk.setActionEnabled(true)
            fragment.versusAction.setActionEnabled(true)
            fragment.liveChallengeBinder?.hide()
        } else if (navigation == Navigation.LiveChallengeState.LiveChallengeBanned) {
            Timber.i("LiveChallengeBanned")
            fragment.versusInviteBinder?.show()
            fragment.actionLiveTalk.setActionEnabled(true)
            fragment.versusAction.setActionEnabled(true)
            fragment.actionChallenges.isActionActivated = false
            fragment.actionChallenges.setActionEnabled(false)
            fragment.liveChallengeBinder?.hide()
            StreamPrefs.sharedPreferences.edit { putBoolean("liveChallengeBanned", true) }
            fragment.showLiveChallengeBlocked()
        }
    }
}
