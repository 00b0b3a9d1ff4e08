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
import com.peltaza.app.instagram.presentation.InstagramUIEvents
import com.peltaza.app.kasha.upsale.data.BaseUpsaleScreen
import com.peltaza.app.phone.CountrySearchEvents
import com.peltaza.app.presentation.ui.fragments.center.CenterEventsTabsView
import com.peltaza.app.presentation.ui.fragments.center.CenterTabViewModel
import com.peltaza.app.presentation.ui.fragments.center.CenterTabsFragment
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

    constructor(adapter: DelegateAdapter) : this(6, adapter)

    override fun onChanged(value: Any?) {
        // Each branch casts target and value to the types its constructor implies, so a value of
        // another type throws ClassCastException. Id 11 has no branch of its own and reaches the
        // else branch.
        when (classId) {
            0 -> {
                val fragment = target as BaseUpsaleFragment
                // The cast is non-null, so a null emission throws here.
                fragment.handleUpsaleScreen(value as BaseUpsaleScreen)
            }
            1 -> (target as LoginFragment).onPhoneVerificationCodeState(value as PhoneVerificationCodeState?)
            2 -> {
                val fragment = target as StreamHostFragment
                // When contestBinder is null the cast is never evaluated, so a null value is
                // harmless only in that case.
                fragment.contestBinder?.bind(value as ContestConfig)
            }
            3 -> {
                val helper = target as ReceivedGiftsHelper
                helper.onMatchReceived(value as SimpleUser)
            }
            5 -> {
                val fragment = target as FinderScrollableCardsFragment
                val event = value as ProfileInstagramPhotosViewModel.ProfileInstagramPhotosEvent?
                if (event is ProfileInstagramPhotosViewModel.ProfileInstagramPhotosEvent.OpenPhoto) {
                    val activity = fragment.activity
                    // A detached fragment has no activity, so the photo is not opened.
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
                    val authFragment = InstagramAuthFragment.newInstance(
                        true,
                        FinderInstagramConnectListener(event.isConnected)
                    )
                    // Not added to the back stack. commit() throws IllegalStateException if it
                    // runs after the parent saved its state.
                    val transaction = fragment.parentFragmentManager.beginTransaction()
                    transaction.add(R.id.finderRoot, authFragment, "InstagramAuthFragment")
                    transaction.commit()
                }
            }
            6 -> {
                val adapter = target as DelegateAdapter
                @Suppress("UNCHECKED_CAST")
                adapter.submitList(value as List<Nothing>?)
            }
            7 -> {
                val fragment = target as InstagramDetailsFragment
                val event = value as InstagramUIEvents?
                if (event is InstagramUIEvents.AuthSuccess) {
                    fragment.authListener?.onAuthIstagramSuccess()
                } else if (event is InstagramUIEvents.AuthFailed) {
                    fragment.authListener?.onAuthInstagramError()
                } else if (event is InstagramUIEvents.Error) {
                    val bridge = fragment.viewModel.bridge
                    val string = fragment.getString(R.string.instagram_failed_connected)
                    bridge.showFailureInApp(string)
                    // If the activity is not a Router, the failure message still shows but the
                    // stack stays as it is.
                    val router = fragment.activity as? Router
                    router?.clearStackFragment()
                } else if (event is InstagramUIEvents.ShowAuth) {
                    val authFragment = InstagramAuthFragment.newInstance(false, fragment.viewModel)
                    // Fade(1) is fade-in mode and Fade(2) is fade-out mode in androidx.transition.
                    authFragment.enterTransition = Fade(1)
                    authFragment.returnTransition = Fade(2)
                    authFragment.exitTransition = Fade(2)
                    val transaction = fragment.childFragmentManager.beginTransaction()
                    // Added to the back stack so Back removes the auth screen.
                    transaction.addToBackStack("InstagramAuthFragment")
                    transaction.add(R.id.auth_instagram_cont, authFragment, "InstagramAuthFragment")
                    // Allowing state loss lets the auth screen show even after state was saved;
                    // the transaction is then lost on restore.
                    transaction.commitAllowingStateLoss()
                } else if (event is InstagramUIEvents.HideAuth) {
                    // Found by the same tag used on the add below, so the two tags must stay
                    // equal.
                    val authFragment = fragment.childFragmentManager.fragments
                        .firstOrNull { it.tag == "InstagramAuthFragment" }
                    if (authFragment != null) {
                        val transaction = fragment.childFragmentManager.beginTransaction()
                        transaction.remove(authFragment)
                        transaction.commitAllowingStateLoss()
                    }
                } else if (event is InstagramUIEvents.ShowAccountData) {
                    fragment.displayName.text = event.displayName
                    val skeleton = fragment.skeleton
                    val adapter = fragment.adapter
                    // The skeleton runnable is posted 600 ms later, after the list is submitted.
                    skeleton.recycler.postDelayed(ViewPager2Skeleton.ViewPager2SkeletonRunnable(skeleton, adapter), 600L)
                    fragment.adapter.submitList(event.images)
                    // Indicators appear only for two or more images, so a single photo shows none.
                    if (event.images.size >= 2) {
                        fragment.indicators.createIndicators(fragment.adapter.itemCount, 0)
                    }
                    if (event.images.isEmpty()) {
                        fragment.emptyPhotos.visible()
                    } else {
                        fragment.emptyPhotos.gone()
                    }
                    fragment.disconnectBtn.isEnabled = true
                    fragment.updateEditProfile()
                }
            }
            8 -> {
                val fragment = target as CenterTabsFragment
                val state = value as CenterTabViewModel.CenterTabsUiState?
                if (state is CenterTabViewModel.CenterTabsUiState.InitTabs) {
                    val tabs = state.tabs
                    fragment.viewPagerAdapter = CenterEventsFragmentPagerAdapter(
                        tabs,
                        fragment.childFragmentManager,
                        fragment.lifecycle
                    )
                    // The limit equals the tab count so every tab page stays alive; three tabs
                    // give a limit of 3. An empty tab list gives 0, which ViewPager2 rejects with
                    // IllegalArgumentException.
                    fragment.viewPager.offscreenPageLimit = tabs.size
                    fragment.viewPager.adapter = fragment.viewPagerAdapter
                    fragment.viewPager.registerOnPageChangeCallback(
                        CenterTabsFragment.CenterTabsInitAdapterCallback(fragment)
                    )
                    fragment.viewPagerAdapter?.fragments?.forEach { tabFragment ->
                        val context = fragment.viewTabLayout.context
                        val tabView = CenterEventsTabsView(context)
                        // The counter is shown only when localMatchLogic is NOTHING.
                        tabView.showCounter = fragment.preferencesHelper.getFunnelSettings().localMatchLogic ==
                            FunnelResponse.LocalMatchLogic.NOTHING
                        // Bundle.getInt returns 0 when the key is absent, so centerEventType is
                        // used only when arguments is null.
                        val typeValue = tabFragment.arguments?.getInt("type") ?: tabFragment.centerEventType.type
                        // A type matching no CenterEventsType is labelled as ALL.
                        val centerEventType = CenterEventsType.values().firstOrNull { it.type == typeValue }
                            ?: CenterEventsType.ALL
                        val tabName = tabFragment.tabName(fragment.viewTabLayout.context, centerEventType)
                        tabView.titleView.text = tabName
                        val viewTabLayout = fragment.viewTabLayout
                        val newTab = viewTabLayout.newTab()
                        newTab.customView = tabView
                        viewTabLayout.addTab(newTab)
                    }
                    fragment.viewTabLayout.addOnTabSelectedListener(
                        CenterTabsFragment.CenterTabsInitTabsTitleCallback(fragment)
                    )
                }
            }
            9 -> {
                val fragment = target as ProfilePhotosFragment
                @Suppress("UNCHECKED_CAST")
                val photos = value as List<ProfileConfig.Photo>
                val config = fragment.config
                // When opened from FINDER, only the first non-empty list is applied and later
                // emissions are ignored. A null config counts as not FINDER, so it always
                // replaces.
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
                    fragment.verificationViewModel.countryCode = event.item
                    fragment.viewModel.updateCountryCode(event.item)
                    // The phone popup reopens once after the country code changes. The flag is
                    // cleared afterwards so later changes do not reopen it.
                    if (fragment.isReopenPhonePopup) {
                        fragment.onClickVerifyPhone()
                        fragment.isReopenPhonePopup = false
                    }
                }
            }
            else -> {
                val fragment = target as StreamReferralFragment
                val event = value as StreamReferralViewModel.NavigationEvent?
                if (event != null) {
                    if (event is StreamReferralViewModel.NavigationEvent.OpenAllTimeMembersScreen) {
                        // The listener gets the period as a string key, "ALL_TIME" or
                        // "CURRENT_MONTH".
                        fragment.listener?.onOpenReferralMembers("ALL_TIME")
                    } else if (event is StreamReferralViewModel.NavigationEvent.OpenCurrentMontMembersScreen) {
                        fragment.listener?.onOpenReferralMembers("CURRENT_MONTH")
                    }
                }
            }
        }
    }
}
