/*
 * Folds LiveData-style observers for eleven unrelated screens, helpers and one adapter into a
 * single androidx Observer class. Each secondary constructor pins an integer id to its receiver,
 * and onChanged switches on that id to cast both the receiver and the emitted value back to
 * concrete types before calling into the receiver. The value casts are not checked against the
 * stream's real element type. An instance must therefore be observed only on a stream that emits
 * what its branch expects, or the cast throws ClassCastException.
 */
package com.peltaza.app.kasha.upsale

import androidx.lifecycle.Observer
import androidx.transition.Fade
import com.peltaza.app.R
import com.peltaza.app.auth.login.fragment.LoginFragment
import com.peltaza.app.auth.phone.fragment.PhoneVerificationCodeState
import com.peltaza.app.center.data.CenterEventsType
import com.peltaza.app.center.tabs.CenterEventsFragmentPagerAdapter
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.feature.streams.fragments.streamer.StreamHostFragment
import com.peltaza.app.feature.streams.gifts.utils.ReceivedGiftsHelper
import com.peltaza.app.feature.streams.remote.response.ContestConfig
import com.peltaza.app.finder.fullscreen.FinderInstagramConnectListener
import com.peltaza.app.finder.fullscreen.FinderScrollableCardsFragment
import com.peltaza.app.instagram.auth.InstagramAuthFragment
import com.peltaza.app.instagram.presentation.InstagramDetailsFragment
import com.peltaza.app.instagram.presentation.UiEventsObserver
import com.peltaza.app.instagram.presentation.InstagramUIEvents
import com.peltaza.app.kasha.upsale.data.BaseUpsaleScreen
import com.peltaza.app.phone.CountrySearchEvents
import com.peltaza.app.presentation.ui.fragments.center.CenterEventsTabsView
import com.peltaza.app.presentation.ui.fragments.center.CenterTabViewModel
import com.peltaza.app.presentation.ui.fragments.center.CenterTabsFragment
import com.peltaza.app.presentation.ui.fragments.center.CenterTabsUiStateObserver
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.profile.data.OpenFrom
import com.peltaza.app.profile.data.ProfileConfig
import com.peltaza.app.profile.data.instagram.ProfileInstagramPhotosViewModel
import com.peltaza.app.profile.data.photo.ProfilePhotosFragment
import com.peltaza.app.profile.data.photo.ProfilePhotosOnViewCreatedCallback
import com.peltaza.app.profile.data.photo.photoview.PhotosViewActivity
import com.peltaza.app.profile.data.photo.photoview.PhotosViewIntentResolver
import com.peltaza.app.profile_completion_checklist.presentation.ProfileCompletionChecklistFragment
import com.peltaza.app.streams.components.center.refferal.presentation.main.StreamReferralFragment
import com.peltaza.app.streams.components.center.refferal.presentation.main.StreamReferralViewModel
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.skeleton.ViewPager2Skeleton
import com.peltaza.app.ui.visible

/**
 * Observer shared by several screens; [classId] selects which handler runs for [target].
 */
class BaseUpsaleFragmentLambda5 private constructor(
    val classId: Int,
    val target: Any
) : Observer<Any?> {

    /**
     * The private primary constructor keeps ids tied to receiver types, so the casts on target in
     * onChanged match the constructor that was used.
     */
    constructor(fragment: LoginFragment) : this(1, fragment)

    constructor(fragment: StreamHostFragment) : this(2, fragment)

    constructor(helper: ReceivedGiftsHelper) : this(3, helper)

    constructor(fragment: FinderScrollableCardsFragment) : this(5, fragment)

    constructor(fragment: InstagramDetailsFragment) : this(7, fragment)

    constructor(fragment: BaseUpsaleFragment) : this(0, fragment)

    constructor(fragment: CenterTabsFragment) : this(8, fragment)

    constructor(fragment: ProfilePhotosFragment) : this(9, fragment)

    constructor(fragment: ProfileCompletionChecklistFragment) : this(10, fragment)

    constructor(fragment: StreamReferralFragment) : this(11, fragment)

    /**
     * Id 6 feeds list emissions straight into this adapter.
     */
    constructor(adapter: DelegateAdapter) : this(6, adapter)

    /**
     * Dispatches one emission. The branch is fixed at construction, so a given instance runs the
     * same branch on every call.
     */
    override fun onChanged(value: Any?) {
        when (classId) {
            0 -> {
                val fragment = target as BaseUpsaleFragment
                // The non-null cast throws if the stream emits null, so this branch needs a
                // non-null screen on each emission.
                fragment.handleUpsaleScreen(value as BaseUpsaleScreen)
            }
            1 -> (target as LoginFragment).onPhoneVerificationCodeState(value as PhoneVerificationCodeState?)
            2 -> {
                val fragment = target as StreamHostFragment
                // If the fragment has no contest binder yet, the config is dropped rather than
                // queued.
                fragment.contestBinder?.bind(value as ContestConfig)
            }
            3 -> {
                val helper = target as ReceivedGiftsHelper
                helper.onMatchReceived(value as SimpleUser)
            }
            5 -> {
                val fragment = target as FinderScrollableCardsFragment
                // A null event matches neither type check below, so nothing happens.
                val event = value as ProfileInstagramPhotosViewModel.ProfileInstagramPhotosEvent?
                if (event is ProfileInstagramPhotosViewModel.ProfileInstagramPhotosEvent.OpenPhoto) {
                    // activity is null once the fragment is detached; in that case the photo view
                    // is not opened.
                    val activity = fragment.activity
                    if (activity != null) {
                        PhotosViewIntentResolver.openPhotoView(
                            activity,
                            event.userId,
                            event.sharedView,
                            event.photos,
                            true,
                            event.position,
                            2553,
                            PhotosViewActivity.Destionation.INSTAGRAM
                        )
                    }
                } else if (event is ProfileInstagramPhotosViewModel.ProfileInstagramPhotosEvent.ConnectInstagram) {
                    // The listener is built from the event's isConnected flag, so the auth screen
                    // reports back with the state captured at emission time.
                    val authFragment = InstagramAuthFragment.newInstance(
                        true,
                        FinderInstagramConnectListener(event.isConnected)
                    )
                    // The parent fragment manager is used, so the auth screen is added into the
                    // finderRoot container beside this fragment, under a fixed tag.
                    val transaction = fragment.parentFragmentManager.beginTransaction()
                    transaction.add(R.id.finderRoot, authFragment, "InstagramAuthFragment")
                    // commit schedules the transaction instead of running it immediately.
                    transaction.commit()
                }
            }
            6 -> {
                val adapter = target as DelegateAdapter
                // Casting to List<Nothing>? lets a list of any element type pass to submitList
                // without naming its type here.
                @Suppress("UNCHECKED_CAST")
                adapter.submitList(value as List<Nothing>?)
            }
            // The Instagram details and center tabs cases are those screens' own observers.
            7 -> (value as InstagramUIEvents?)?.let { UiEventsObserver(target as InstagramDetailsFragment).onChanged(it) }
            // A fresh screen observer is created for every emission, and null states are passed on
            // to it unchanged.
            8 -> CenterTabsUiStateObserver(target as CenterTabsFragment).onChanged(value as CenterTabViewModel.CenterTabsUiState?)
            9 -> {
                val fragment = target as ProfilePhotosFragment
                @Suppress("UNCHECKED_CAST")
                val photos = value as List<ProfileConfig.Photo>
                val config = fragment.config
                // Items are replaced unless the screen was opened from the finder and already
                // shows items. Examples: openFrom FINDER with count 3 skips the update; FINDER
                // with count 0 replaces; a null config gives a null openFrom, which is not FINDER,
                // so it replaces.
                if (config?.openFrom != OpenFrom.FINDER || fragment.adapter.count <= 0) {
                    fragment.adapter.replaceItems(
                        fragment.viewModel.toModel(photos),
                        fragment.isOwner,
                        ProfilePhotosOnViewCreatedCallback(fragment)
                    )
                }
            }
            10 -> {
                val fragment = target as ProfileCompletionChecklistFragment
                val event = value as CountrySearchEvents?
                if (event is CountrySearchEvents.CountryCodeChangeEvent) {
                    // Both view models get the new code before the popup may reopen, so the verify
                    // flow sees the updated country.
                    fragment.verificationViewModel.countryCode = event.item
                    fragment.viewModel.updateCountryCode(event.item)
                    // The flag is one-shot: it is cleared after reopening, so later country
                    // changes do not reopen the phone popup again.
                    if (fragment.isReopenPhonePopup) {
                        fragment.onClickVerifyPhone()
                        fragment.isReopenPhonePopup = false
                    }
                }
            }
            else -> {
                // No other branch matches id 11, so instances built by the StreamReferralFragment
                // constructor land here.
                val fragment = target as StreamReferralFragment
                val event = value as StreamReferralViewModel.NavigationEvent?
                if (event != null) {
                    // Only these two navigation events map to a member-list scope string; any
                    // other event is ignored, and so is a missing listener.
                    if (event is StreamReferralViewModel.NavigationEvent.OpenAllTimeMembersScreen) {
                        fragment.listener?.onOpenReferralMembers("ALL_TIME")
                    } else if (event is StreamReferralViewModel.NavigationEvent.OpenCurrentMontMembersScreen) {
                        fragment.listener?.onOpenReferralMembers("CURRENT_MONTH")
                    }
                }
            }
        }
    }
}
