/*
 * Reacts to observed values for nine different screens through one Observer class. Each secondary
 * constructor pairs a target (an activity, a fragment, a list adapter or a Compose state) with a
 * fixed integer tag, and the primary constructor is private, so a tag can only be set together
 * with its matching target type. onChanged switches on that tag, casts the target back to its
 * type, and casts the emitted value to the type that screen expects. The target casts hold because
 * of this pairing, but the value casts depend on the LiveData the observer is attached to: a value
 * of another type throws ClassCastException at the cast.
 */
package com.peltaza.app.gallery

import android.os.Bundle
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ListAdapter
import com.peltaza.app.R
import com.peltaza.app.auth.email.EmailOnBoardUiState
import com.peltaza.app.auth.email.EmailOnboardFragment
import com.peltaza.app.boost.subscription.presentation.handy.result.HandyBoostResultFragment
import com.peltaza.app.boost.subscription.presentation.main.BoostAsSubContainerFragment
import com.peltaza.app.boost.subscription.presentation.main.BoostAsSubContainerViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.showNoConnection
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.challenges.LiveChallengeViewModel
import com.peltaza.app.feature.streams.challenges.ui.SimpleGiftHolderFragment
import com.peltaza.app.feature.streams.fragments.viewer.StreamViewerFragment
import com.peltaza.app.feature.streams.gifts.free.FreeGiftBinder
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState
import com.peltaza.app.gifts.entity.FreeGift
import com.peltaza.app.privacyPolicy.PrivacyPolicyActivity
import com.peltaza.app.profile_completion_checklist.presentation.ProfileCompletionChecklistFragment
import com.peltaza.app.profile_completion_checklist.presentation.ProfileCompletionChecklistViewModel
import com.peltaza.app.settings.notifications.snooze.NotificationsSnoozeAdapter
import com.peltaza.app.ui.dialogs.CornerDialogFragment
import org.jetbrains.anko.support.v4.withArguments

/**
 * Shared observer; [classId] selects which screen's reaction runs for the observed [target].
 */
class GalleryActivityExternalSyntheticLambda0 private constructor(
    val classId: Int,
    val target: Any
) : Observer<Any?> {

    /**
     * Tag 1 copies each emitted value into the Compose state, so anything reading that state sees
     * every value, including null.
     */
    constructor(state: MutableState<*>) : this(1, state)

    constructor(fragment: EmailOnboardFragment) : this(2, fragment)

    constructor(fragment: BoostAsSubContainerFragment) : this(3, fragment)

    constructor(fragment: SimpleGiftHolderFragment) : this(4, fragment)

    constructor(fragment: StreamViewerFragment) : this(5, fragment)

    /**
     * The gallery activity takes tag 0, the first branch of onChanged.
     */
    constructor(activity: GalleryActivity) : this(0, activity)

    constructor(activity: PrivacyPolicyActivity) : this(6, activity)

    constructor(fragment: ProfileCompletionChecklistFragment) : this(7, fragment)

    /**
     * No branch names tag 8; onChanged reaches the adapter through its else branch, which treats
     * any tag other than 0 to 7 as a list adapter.
     */
    constructor(adapter: NotificationsSnoozeAdapter) : this(8, adapter)

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // Values are cast as nullable types, so null never throws here. Most branches then ignore
        // null because their is or == checks fail, but branch 1 stores it, branch 6 never reads
        // the value, branch 5 treats it as an unavailable gift, and the else branch submits it.
        when (classId) {
            0 -> {
                val activity = target as GalleryActivity
                val state = value as GalleryUploadPhotosState?
                if (state is GalleryUploadPhotosState.OnCursorLoadFailed) {
                    activity.returnToDestinationScreen()
                }
            }
            1 -> {
                val state = target as MutableState<Any?>
                state.value = value
            }
            2 -> {
                val fragment = target as EmailOnboardFragment
                val state = value as EmailOnBoardUiState?
                if (state is EmailOnBoardUiState.NoConnectionError) {
                    // Both error branches turn the loading state off before showing their UI, so
                    // no loading indicator is left running under the error.
                    fragment.loadingState.value = false
                    val childFragmentManager = fragment.childFragmentManager
                    showNoConnection(childFragmentManager)
                } else if (state is EmailOnBoardUiState.EmailOrPassError) {
                    fragment.loadingState.value = false
                    val bundle = Bundle()
                    // The dialog is configured only through this argument bundle: an emoji, three
                    // string resource ids for the title, content and button, and two flags that
                    // make it cancelable and cornered.
                    bundle.putCharSequence("emojiPopup", "\u2757")
                    bundle.putInt("popupTitleTextId", R.string.login_incorrect_email_pass)
                    bundle.putInt("popupContentTextId", R.string.login_incorrect_email_pass_content)
                    bundle.putInt("activeButtonText", R.string.login_error_go_back)
                    bundle.putBoolean("isCancelable", true)
                    bundle.putBoolean("useCorners", true)
                    val cornerDialogFragment = CornerDialogFragment()
                    cornerDialogFragment.arguments = bundle
                    // The listener has no overrides, so a button press adds nothing beyond what
                    // the dialog does by itself.
                    cornerDialogFragment.btnClickListener = object : CornerDialogFragment.ButtonClickListener {}
                    // The dialog is shown on the fragment's child manager under the tag
                    // "FailedLoginDialog", which ties it to this fragment rather than to the
                    // activity.
                    cornerDialogFragment.show(fragment.childFragmentManager, "FailedLoginDialog")
                }
            }
            3 -> {
                val fragment = target as BoostAsSubContainerFragment
                val event = value as BoostAsSubContainerViewModel.NavigationEvent?
                if (event != null) {
                    if (event is BoostAsSubContainerViewModel.NavigationEvent.CloseFragment) {
                        // Closing goes through the back-press callback, so this event and a real
                        // back press take the same path.
                        fragment.onBackPressedCallback.handleOnBackPressed()
                    } else if (event is BoostAsSubContainerViewModel.NavigationEvent.ShowLoadingScreen) {
                        // childFragmentManager throws IllegalStateException on a fragment that is
                        // not attached, so the loader is only shown while the fragment is added.
                        if (fragment.isAdded) {
                            fragment.billingLoader.show(fragment.childFragmentManager, "BillingLoaderDialog")
                        }
                    } else if (event is BoostAsSubContainerViewModel.NavigationEvent.HideLoadingScreen) {
                        if (fragment.isAdded) {
                            // runCatching drops any exception from the dismiss.
                            // dismissAllowingStateLoss also lets the dismiss happen after the
                            // state has been saved.
                            runCatching { fragment.billingLoader.dismissAllowingStateLoss() }
                        }
                    } else if (event is BoostAsSubContainerViewModel.NavigationEvent.OpenViewersResult) {
                        val handyBoostResultFragment = HandyBoostResultFragment()
                        // The viewers result is always stacked with fixed arguments: type 3, a
                        // count of 0, boost inactive and no handy boost.
                        handyBoostResultFragment.withArguments(
                            "ARG_TAG_TYPE" to 3,
                            "ARG_TAG_RESULT_COUNT" to 0,
                            "ARG_TAG_IS_BOOST_ACTIVE" to false,
                            "ARG_TAG_HANDY_BOOST" to null
                        )
                        fragment.stackFragment(handyBoostResultFragment)
                    } else if (event is BoostAsSubContainerViewModel.NavigationEvent.OpenLikesResult) {
                        // The likes result takes its arguments from the event. For example,
                        // OpenLikesResult with count 5 and isBoostActive true stacks a result
                        // fragment with type 1, count 5 and true.
                        val count = event.count
                        val isBoostActive = event.isBoostActive
                        val handyBoost = event.handyBoost
                        val handyBoostResultFragment = HandyBoostResultFragment()
                        handyBoostResultFragment.withArguments(
                            "ARG_TAG_TYPE" to 1,
                            "ARG_TAG_RESULT_COUNT" to count,
                            "ARG_TAG_IS_BOOST_ACTIVE" to isBoostActive,
                            "ARG_TAG_HANDY_BOOST" to handyBoost
                        )
                        fragment.stackFragment(handyBoostResultFragment)
                    }
                }
            }
            4 -> {
                val fragment = target as SimpleGiftHolderFragment
                val event = value as LiveChallengeViewModel.UiEvent?
                if (event == LiveChallengeViewModel.UiEvent.CloseGifts) {
                    fragment.dismissAllowingStateLoss()
                }
            }
            5 -> {
                val fragment = target as StreamViewerFragment
                val gift = value as FreeGift?
                val isAvailable = gift is FreeGift.Available
                // The gift icon needs all three conditions: an Available gift, no active versus,
                // and the "streamGiftBar" preference false, which is also its value when unset.
                if (isAvailable && !fragment.viewModel.versusInteractor.isVersusActive &&
                    !StreamPrefs.sharedPreferences.getBoolean("streamGiftBar", false)
                ) {
                    // The binder is created on the first emission that passes the check and is
                    // kept on the fragment, so later emissions reuse it.
                    if (fragment.freeGiftBinder == null) {
                        fragment.freeGiftBinder = FreeGiftBinder(fragment)
                    }
                    val freeGiftBinder = fragment.freeGiftBinder
                    // shouldBeShown only decides whether the icon is shown. The tracking event
                    // below is sent on every emission that passes the outer check.
                    if (freeGiftBinder != null && freeGiftBinder.shouldBeShown) {
                        freeGiftBinder.show()
                    }
                    val trackingHelper = fragment.viewModel.trackingHelper
                    // With no stream info, streamId is null, but the map still holds the
                    // "stream_id" key.
                    val streamId = trackingHelper.streamInfo?.id
                    val params = mapOf("stream_id" to streamId)
                    trackingHelper.trackService.trackEvent(
                        "show_LiveStreamViewerFreeGiftIcon",
                        params.toJson(),
                        trackingHelper.streamInfo?.streamer?.id
                    ).enqueue(TrackingRequestCallback)
                } else {
                    // Until the binder exists there is nothing to hide, hence the safe call.
                    fragment.freeGiftBinder?.hide()
                }
                // The rewarded video is the fallback when no free gift is available. An Available
                // gift always takes the else branch and hides the video, so one emission never
                // leaves both shown.
                if (!isAvailable && fragment.viewModel.streamAdInteractor.rewardedVideoAvailable() &&
                    !StreamPrefs.sharedPreferences.getBoolean("streamGiftBar", false)
                ) {
                    // While a versus is active the rewarded video keeps its current state
                    if (!fragment.viewModel.versusInteractor.isVersusActive) {
                        fragment.rewardedVideoBinder.show()
                    }
                } else {
                    fragment.rewardedVideoBinder.hide()
                }
            }
            6 -> {
                val activity = target as PrivacyPolicyActivity
                // Any emission, null included, navigates on; the value is never read.
                activity.navigateToMainActivity()
            }
            7 -> {
                val fragment = target as ProfileCompletionChecklistFragment
                val event = value as ProfileCompletionChecklistViewModel.Event?
                if (event is ProfileCompletionChecklistViewModel.Event.ShowError && fragment.isAdded) {
                    val context = fragment.context
                    if (context != null) {
                        Toast.makeText(context, event.errorMessage, 1).show()
                    }
                }
            }
            else -> {
                // ListAdapter compares the submitted list with its current list to compute the
                // changes, and a null value clears the list.
                val adapter = target as ListAdapter<Any?, *>
                val list = value as List<Any?>?
                adapter.submitList(list)
            }
        }
    }
}
