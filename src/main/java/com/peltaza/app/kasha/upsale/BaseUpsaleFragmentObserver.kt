/*
 * Routes changes observed from many screens through one Observer class: each public constructor
 * stores its argument as target together with a fixed classId, and onChanged switches on that id,
 * casts target and value back to the types that screen expects and runs its reaction. Since the
 * value is typed Any?, a value of the wrong type for the chosen id is not caught when the observer
 * is built, only when onChanged runs. Id 12, the referral members list, is handled by the else
 * branch, which would also take any id without its own case.
 */
package com.peltaza.app.kasha.upsale

import android.net.Uri
import androidx.lifecycle.Observer
import com.peltaza.app.auth.data.AuthOnboardingEvent
import com.peltaza.app.auth.phone.fragment.PhoneVerificationCodeState
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.counters.CountersResponse
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.fragments.BaseStreamStatisticFragment
import com.peltaza.app.feature.streams.fragments.FullStreamStatistic
import com.peltaza.app.feature.streams.fragments.viewer.StreamViewerFragment
import com.peltaza.app.feature.streams.gifts.GiftsViewModel
import com.peltaza.app.feature.streams.utils.ReactionsBinder
import com.peltaza.app.feed.ui.feed.feedContainers.category.FeedSearchByCategoryFragment
import com.peltaza.app.feed.ui.tab.FeedTabUiState
import com.peltaza.app.finder.fullscreen.FinderScrollableCardsFragment
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.gifts.ui.fragments.GiftsToBuyColorState
import com.peltaza.app.gifts.ui.fragments.GiftsToBuyFragment
import com.peltaza.app.gifts.ui.state.StreamGiftsColor
import com.peltaza.app.kasha.data.local.Kasha
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.presentation.ui.fragments.center.CenterTabsFragment
import com.peltaza.app.presentation.ui.fragments.center.CountersObserver
import com.peltaza.app.presentation.ui.fragments.dialog.DialogTabFragment
import com.peltaza.app.presentation.ui.fragments.profile.education.UserSpecialityFragment
import com.peltaza.app.profile_completion_checklist.presentation.ProfileCompletionChecklistFragment
import com.peltaza.app.streams.components.center.refferal.presentation.members.StreamReferralMembersListFragment
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.mopub.mobileads.`AdAdapter$$ExternalSyntheticLambda0`
import timber.log.Timber

/**
 * Observer shared by several screens; [classId] selects the reaction that runs for [target].
 */
class BaseUpsaleFragmentObserver private constructor(
    val classId: Int,
    val target: Any
) : Observer<Any?> {

    /**
     * Each public constructor pins the classId for its argument type, and the ids do not follow
     * declaration order (ReactionsBinder is 3, StreamViewerFragment 4, BaseUpsaleFragment 0), so
     * look a case up by its number in onChanged.
     */
    constructor(observer: Observer<*>) : this(1, observer)

    constructor(fragment: BaseStreamStatisticFragment) : this(2, fragment)

    constructor(fragment: StreamViewerFragment) : this(4, fragment)

    constructor(binder: ReactionsBinder) : this(3, binder)

    constructor(fragment: FeedSearchByCategoryFragment) : this(5, fragment)

    constructor(fragment: FinderScrollableCardsFragment) : this(6, fragment)

    constructor(fragment: GiftsToBuyFragment) : this(7, fragment)

    constructor(fragment: BaseUpsaleFragment) : this(0, fragment)

    constructor(fragment: CenterTabsFragment) : this(8, fragment)

    constructor(fragment: DialogTabFragment) : this(9, fragment)

    constructor(fragment: UserSpecialityFragment) : this(10, fragment)

    constructor(fragment: ProfileCompletionChecklistFragment) : this(11, fragment)

    constructor(fragment: StreamReferralMembersListFragment) : this(12, fragment)

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // Each branch first casts target back to the type its constructor took; the nullable value
        // casts let a null value reach the branches that check for it.
        when (classId) {
            0 -> BaseUpsaleFragment.onKashaChanged(target as BaseUpsaleFragment, value.cast<Kasha>())
            1 -> {
                val observer = target as Observer<Boolean>
                // Only the two loading events are forwarded, as true or false; any other event, or
                // null, is dropped.
                val event = value as AuthOnboardingEvent?
                if (event is AuthOnboardingEvent.ShowLoading) {
                    observer.onChanged(true)
                } else if (event is AuthOnboardingEvent.HideLoading) {
                    observer.onChanged(false)
                }
            }
            // A null StreamInfo is passed on unchanged for the fragment to handle.
            2 -> (target as BaseStreamStatisticFragment).onStreamInfo(value as StreamInfo?)
            3 -> (target as ReactionsBinder).onNewReactions(value.cast())
            4 -> {
                val fragment = target as StreamViewerFragment
                val users = value as List<LiveStreamUser>
                // Users keep their incoming order, one item each; a single user becomes one gifter
                // item plus two empty places, while four or more users are all kept, since the
                // loop below only pads and never trims.
                val gifters = users
                    .map { GiftsViewModel.TopGifter.TopGifterItem(it) }
                    .toMutableList<GiftsViewModel.TopGifter>()
                // Always show at least three places
                while (gifters.size < 3) {
                    gifters.add(GiftsViewModel.TopGifter.EmptyTopGifter)
                }
                fragment.topGiftersAdapter.submitList(gifters)
            }
            5 -> {
                val fragment = target as FeedSearchByCategoryFragment
                // Any state other than DeeplinkAction, and null, leaves the screen unchanged.
                val state = value as FeedTabUiState?
                if (state is FeedTabUiState.DeeplinkAction) {
                    fragment.navigation.openDeepLink(fragment.activity, Uri.parse(state.deeplink))
                }
            }
            6 -> {
                val fragment = target as FinderScrollableCardsFragment
                val info = value as OwnerUserEntity.CompleteProfileInfo?
                if (info != null) {
                    Timber.d("Scrollable update needToAddCompletion percent: ${info.percent}")
                    // Completion is wanted only below 100 percent, so 99 gives true and 100 or
                    // more gives false.
                    val needToAddCompletion = info.percent < 100
                    val adapter = fragment.adapter
                    // The header is refreshed only when the flag actually flips, so repeated
                    // values with the same result cause no redraw.
                    if (adapter.needToAddCompletion != needToAddCompletion) {
                        adapter.needToAddCompletion = needToAddCompletion
                        val topUserCardView = fragment.topUserCardView
                        if (topUserCardView != null) {
                            // Refresh the header card so it reflects the completion state
                            val headerPosition = topUserCardView.currentDataList
                                ?.indexOfFirst { it is ScrollableCardItem.ScrollableHeaderInfoItem }
                                ?: -1
                            // A missing header item, or a null data list that falls back to -1,
                            // skips the refresh.
                            if (headerPosition != -1) {
                                topUserCardView.cardViewRecyclerView?.adapter?.notifyItemChanged(headerPosition)
                            }
                        }
                    }
                }
            }
            7 -> {
                val fragment = target as GiftsToBuyFragment
                val color = value as StreamGiftsColor?
                if (color != null) {
                    // A null color keeps the previous state; a new one replaces the delegate's
                    // color state and every item is redrawn, not just the changed ones.
                    fragment.iAdapterDelegate.colorState = GiftsToBuyColorState(color)
                    fragment.adapter.notifyDataSetChanged()
                }
            }
            // The center tabs case is that screen's own counters observer.
            8 -> CountersObserver(target as CenterTabsFragment).onChanged(value as CountersResponse)
            9 -> {
                val fragment = target as DialogTabFragment
                val response = value as CountersResponse
                // Missing counts are read as 0; dialogs go to tab 0 and chats to tab 1, and a
                // count of 0 leaves that tab's counter as it was rather than setting it to zero.
                val chats = response.chats ?: 0
                val dialogs = response.dialogs ?: 0
                if (dialogs != 0) {
                    fragment.updateTabViewCounters(0, dialogs)
                }
                if (chats != 0) {
                    fragment.updateTabViewCounters(1, chats)
                }
            }
            10 -> {
                val fragment = target as UserSpecialityFragment
                // The value is cast to the adapter's list type without a check and submitted
                // together with an extra argument constructed around the fragment.
                fragment.itemsAdapter.submitList(value.cast(), `AdAdapter$$ExternalSyntheticLambda0`(fragment))
            }
            11 -> {
                val fragment = target as ProfileCompletionChecklistFragment
                // Send forwards the entered code; Resend unregisters and re-registers SMS autofill
                // before requesting a new SMS; Edit marks the phone popup as a reopen before
                // calling onClickVerifyPhone. Null and other states do nothing.
                val state = value as PhoneVerificationCodeState?
                if (state is PhoneVerificationCodeState.SendPhoneVerification) {
                    fragment.verificationViewModel.sendPhoneVerification(state.code)
                } else if (state is PhoneVerificationCodeState.ResendPhoneVerification) {
                    fragment.smsAutoFill.unregister()
                    fragment.smsAutoFill.register()
                    fragment.verificationViewModel.sendPhoneSms(true)
                } else if (state is PhoneVerificationCodeState.EditPhoneVerification) {
                    fragment.isReopenPhonePopup = true
                    fragment.onClickVerifyPhone()
                }
            }
            else -> {
                val fragment = target as StreamReferralMembersListFragment
                val list = value as List<*>?
                val analytics = fragment.viewModel.analytics
                val period = fragment.period
                // Any period other than CURRENT_MONTH is reported as all time.
                val detailLevel = if (period == "CURRENT_MONTH") "this month" else "all time"
                val params = HashMap<String, String>()
                params["detail_level"] = detailLevel
                // The pageview is sent on every emission, before the list is checked, so a null
                // list is still tracked.
                analytics.trackService
                    .trackEvent("pageview_streamerCenterEarnings", params.toJson())
                    .enqueue(TrackingRequestCallback)
                // A null list changes no views; an empty one shows the empty state without
                // submitting, so the adapter keeps whatever it showed before.
                if (list != null) {
                    if (list.isEmpty()) {
                        fragment.viewEmptyState?.visible()
                    } else {
                        fragment.viewEmptyState?.gone()
                        fragment.adapter.submitList(list.cast())
                    }
                }
            }
        }
    }
}

/** Unchecked cast whose target type is taken from where the value is used. */
@Suppress("UNCHECKED_CAST")
private fun <T> Any?.cast(): T = this as T
