/*
 * Delivers each value from an observed LiveData to one of ten targets. Each secondary constructor
 * pairs a target with a fixed integer code. onChanged switches on that code, casts the stored
 * target and the incoming value to the types that branch expects, and then updates views, sends
 * analytics or forwards the value to another observer. Code and target never change after
 * construction, so one instance always serves the same target. Branches 2, 6 and 7 cast to
 * non-null types and so cannot accept a null emission; the other branches either ignore null or
 * pass it on.
 */
package com.peltaza.app.gallery

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import com.peltaza.app.R
import com.peltaza.app.boost.subscription.presentation.handy.result.HandyBoostResultFragment
import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.feature.streams.boost.fragment.BoostScreenFragment
import com.peltaza.app.feature.streams.fragments.viewer.StreamViewerFragment
import com.peltaza.app.gifts.ui.BundlesState
import com.peltaza.app.gifts.ui.fragments.BundlesHolderFragment
import com.peltaza.app.gifts.ui.fragments.SpecialOfferBundleFragment
import com.peltaza.app.gifts.ui.state.BundlesUIEvents
import com.peltaza.app.gifts.ui.state.GiftNavigation
import com.peltaza.app.incoming_likes.presentation.IncomingLikesFragment
import com.peltaza.app.incoming_likes.presentation.IncomingLikesFragmentHandleState3
import com.peltaza.app.incoming_likes.presentation.IncomingLikesFragmentHandleState4
import com.peltaza.app.incoming_likes.presentation.IncomingLikesViewModel
import com.peltaza.app.kasha.data.local.Kasha
import com.peltaza.app.kasha.motion.MotionHorizontalViewModel
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import com.peltaza.app.leaderboard.ui.LeaderBoardGiftersFragment
import com.peltaza.app.presentation.ui.fragments.me.MeFragment
import com.peltaza.app.presentation.ui.fragments.me.MeRouletteButtonObserver
import com.peltaza.app.presentation.ui.fragments.me.MeViewModel
import com.peltaza.app.streams.components.center.diamonds.data.model.MyDiamondsInfoModel
import com.peltaza.app.streams.components.center.diamonds.presentation.MyDiamondsFragment
import com.peltaza.app.streams.components.center.diamonds.presentation.MyDiamondsPolicyClick
import com.peltaza.app.streams.components.center.diamonds.presentation.MyDiamondsSupportChatClick
import com.peltaza.app.ui.alphaHideAnim
import com.peltaza.app.ui.alphaShowAnim
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setVisible
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.skeleton.SkeletonRecyclerAdapter
import com.google.android.play.core.appupdate.zzaa

/**
 * Shared observer that routes a LiveData value to one of several screens,
 * selected by [switching_field].
 */
class GalleryActivityExternalSyntheticLambda2 private constructor(
    val switching_field: Int,
    val target: Any
) : Observer<Any?> {

    /**
     * The primary constructor is private, so these ten constructors are the only way to set
     * switching_field, and each one stores a target whose type matches the cast in its branch.
     */
    constructor(fragment: HandyBoostResultFragment) : this(1, fragment)

    constructor(fragment: BoostScreenFragment) : this(2, fragment)

    constructor(fragment: StreamViewerFragment) : this(3, fragment)

    /**
     * Code 0 belongs to GalleryActivity. The order of the constructors has no effect; only the
     * code each one passes matters.
     */
    constructor(activity: GalleryActivity) : this(0, activity)

    constructor(fragment: BundlesHolderFragment) : this(4, fragment)

    constructor(fragment: IncomingLikesFragment) : this(5, fragment)

    constructor(model: MotionHorizontalViewModel) : this(6, model)

    constructor(fragment: LeaderBoardGiftersFragment) : this(7, fragment)

    constructor(fragment: MeFragment) : this(8, fragment)

    /**
     * Code 9 has no case of its own in onChanged. It reaches the else branch, which only this
     * constructor can reach because the others pass 0 through 8.
     */
    constructor(fragment: MyDiamondsFragment) : this(9, fragment)

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // Each branch casts target to the type its constructor stored. Giving a branch a value of
        // another runtime type throws ClassCastException.
        when (switching_field) {
            0 -> {
                val galleryActivity = target as GalleryActivity
                // The cast is nullable, so a null emission matches neither subtype and leaves the
                // panel unchanged.
                val selectedPanelUiState = value as SelectedPanelUiState?
                if (selectedPanelUiState is SelectedPanelUiState.SelectedPanelViewVisibility) {
                    // A show request shows the panel unless it is already VISIBLE, in which case
                    // nothing changes. A hide request calls hidePanel.
                    if (selectedPanelUiState.isVisible) {
                        if (galleryActivity.selectedPanel.visibility != View.VISIBLE) {
                            galleryActivity.selectedPanel.showPanel()
                        }
                        return
                    }
                    galleryActivity.selectedPanel.hidePanel()
                } else if (selectedPanelUiState is SelectedPanelUiState.UpdateSelectedPanelPosition) {
                    // Position and notifyData are passed to the panel exactly as received.
                    galleryActivity.selectedPanel.updateSelectedPosition(
                        selectedPanelUiState.position,
                        selectedPanelUiState.notifyData
                    )
                }
            }
            1 -> {
                val handyBoostResultFragment = target as HandyBoostResultFragment
                // A null list skips both the analytics event and the list submission.
                val it = value as List<CenterEventItem>?
                if (it != null) {
                    // Only CenterItem entries with a non-null user id count. For example, a
                    // CenterItem with user id 5, a non-CenterItem entry, a CenterItem with a null
                    // user and a CenterItem with user id 9 produce "5, 9", using joinToString's
                    // default comma-and-space separator.
                    val userIds = it.filterIsInstance<CenterEventItem.CenterItem>()
                        .map { centerItem -> centerItem.user?.id }
                        .filterNotNull()
                        .joinToString()
                    // The pageview event is sent on every non-null emission, before the list
                    // reaches the adapter. If handyBoost is null, the state and both counts are
                    // sent as null.
                    val handyBoostAnalytics = handyBoostResultFragment.analytics
                    val boostState = handyBoostResultFragment.handyBoost?.boostState
                    val likesCount = handyBoostResultFragment.handyBoost?.boostPerformance?.likes?.count
                    val viewsCount = handyBoostResultFragment.handyBoost?.boostPerformance?.views?.count
                    handyBoostAnalytics.trackEventWithHandyBoostData(
                        "pageview_handyBoostResults",
                        boostState,
                        likesCount,
                        viewsCount,
                        userIds
                    )
                    // If adapter is null, only the submission is skipped; the analytics event has
                    // already been sent.
                    handyBoostResultFragment.adapter?.submitList(it)
                }
            }
            2 -> {
                val boostScreenFragment = target as BoostScreenFragment
                // This cast is non-nullable, so a null emission fails here rather than being
                // ignored.
                val bundlesUIEvents = value as BundlesUIEvents
                boostScreenFragment.onBundleEvent(bundlesUIEvents)
            }
            3 -> {
                val streamViewerFragment = target as StreamViewerFragment
                // Null and any GiftNavigation value other than these two subtypes do nothing.
                val giftNavigation = value as GiftNavigation?
                if (giftNavigation is GiftNavigation.OpenBundles) {
                    streamViewerFragment.openBundles()
                } else if (giftNavigation is GiftNavigation.OpenGifts) {
                    streamViewerFragment.openGifts()
                }
            }
            4 -> {
                val bundlesHolderFragment = target as BundlesHolderFragment
                val bundlesState = value as BundlesState?
                if (bundlesState is BundlesState.SelectedBundle) {
                    bundlesHolderFragment.updateBtnBuyText(bundlesState.bundle.amount)
                } else if (bundlesState is BundlesState.ActionBtnVisibility) {
                    if (bundlesState.show) {
                        bundlesHolderFragment.showBtnSend(bundlesHolderFragment.sendStr)
                    } else {
                        // Hiding sets GONE directly with no animation, while showing goes through
                        // showBtnSend with the fragment's sendStr.
                        bundlesHolderFragment.btnSend.visibility = View.GONE
                    }
                } else if (bundlesState is BundlesState.ShowSpecialOffer) {
                    // The stored state is reset to Initial before the dialog opens, so an observer
                    // that attaches later does not receive ShowSpecialOffer again. Initial matches
                    // none of these branches, so the re-dispatch this assignment causes does
                    // nothing here.
                    bundlesHolderFragment.bundlesViewModel.bundlesStateLiveData.value = BundlesState.Initial
                    val specialOfferBundleFragment = SpecialOfferBundleFragment()
                    // The origin key carries bundleToBuyKey and the special key carries
                    // specialOfferKey. Whoever reads them in SpecialOfferBundleFragment must use
                    // the same strings.
                    specialOfferBundleFragment.arguments = bundleOf(
                        ".arg.bundle.origin" to bundlesState.bundleToBuyKey,
                        ".arg.bundle.special" to bundlesState.specialOfferKey
                    )
                    // Showing the dialog through childFragmentManager ties it to this fragment's
                    // lifecycle, under the tag "SpecialOfferBundleFragment".
                    specialOfferBundleFragment.show(
                        bundlesHolderFragment.childFragmentManager,
                        "SpecialOfferBundleFragment"
                    )
                }
            }
            5 -> {
                val incomingLikesFragment = target as IncomingLikesFragment
                val state = value as IncomingLikesViewModel.State?
                val adapter2 = incomingLikesFragment.adapter
                // The skeleton is removed on every emission, including null and states other than
                // DefaultUserState, but only while the RecyclerView still holds a
                // SkeletonRecyclerAdapter. The fragment's real adapter is handed to hide.
                if (adapter2 != null) {
                    val recyclerView = incomingLikesFragment.recyclerView
                    if (recyclerView?.adapter is SkeletonRecyclerAdapter) {
                        incomingLikesFragment.recyclerSkeleton?.hide(adapter2)
                    }
                }
                // Other states and null only remove the skeleton; titles, logo and button stay as
                // they were.
                if (state is IncomingLikesViewModel.State.DefaultUserState) {
                    incomingLikesFragment.adapter?.submitList(state.items)
                    val textView = incomingLikesFragment.tvTitle
                    if (textView != null) {
                        textView.text = textView.string(state.titleResId)
                    }
                    val textView2 = incomingLikesFragment.tvSubtitle
                    if (textView2 != null) {
                        // The subtitle string is resolved through tvTitle's string helper, so when
                        // tvTitle is null the subtitle text is set to null even though tvSubtitle
                        // exists.
                        val textView3 = incomingLikesFragment.tvTitle
                        textView2.text = textView3?.string(state.descResId)
                    }
                    val logoContentEmoji = state.logoContentEmoji
                    // An emoji takes priority: the view gets 26 sp text and the emoji as content.
                    // Otherwise it shows the smiling-face drawable, tinted sassy_yellow only when
                    // the fragment has a context. The tint is never touched on the emoji path.
                    if (logoContentEmoji != null) {
                        incomingLikesFragment.ivLogo?.setEmojiTextSize(26.sp)
                        incomingLikesFragment.ivLogo?.setContent(logoContentEmoji)
                    } else {
                        incomingLikesFragment.ivLogo?.setContent(R.drawable.regular_face_smiling_fill)
                        val context = incomingLikesFragment.context
                        if (context != null) {
                            incomingLikesFragment.ivLogo?.imageTintList =
                                ContextCompat.getColorStateList(context, R.color.sassy_yellow)
                        }
                    }
                    if (state.showPurchaseButton) {
                        val view = incomingLikesFragment.btnGetUnblurs
                        // The show animation starts only when the button is not already VISIBLE,
                        // so repeated states do not restart it. The click handler is set again on
                        // every emission that shows the purchase button.
                        if (view != null && view.visibility != View.VISIBLE) {
                            incomingLikesFragment.btnGetUnblurs?.alphaShowAnim()
                        }
                        incomingLikesFragment.btnGetUnblurs
                            ?.onSingleClick(IncomingLikesFragmentHandleState3(incomingLikesFragment))
                    } else {
                        val view4 = incomingLikesFragment.btnGetUnblurs
                        // The hide animation runs only from VISIBLE, and
                        // IncomingLikesFragmentHandleState4 is invoked from the animation's
                        // completion callback, not immediately.
                        if (view4 != null && view4.visibility == View.VISIBLE) {
                            incomingLikesFragment.btnGetUnblurs?.alphaHideAnim {
                                IncomingLikesFragmentHandleState4(incomingLikesFragment).invoke()
                            }
                        }
                    }
                }
            }
            // Non-null cast, so the Kasha value must always be present.
            6 -> (target as MotionHorizontalViewModel).proceedWithKasha(value as Kasha)
            7 -> {
                val leaderBoardGiftersFragment = target as LeaderBoardGiftersFragment
                val leaderBoardGiftersInfo = value as LeaderBoardInfo
                // Every emission is bound to streamersAdapter with the STREAMERS user type,
                // whatever the LeaderBoardInfo contains.
                leaderBoardGiftersFragment.bindGifters(
                    leaderBoardGiftersFragment.streamersAdapter,
                    leaderBoardGiftersInfo,
                    LeaderBoardCategoryEntity.UserType.STREAMERS
                )
            }
            // A new MeRouletteButtonObserver is built for each emission and receives the nullable
            // state directly, so any lasting state must live in MeFragment rather than in the
            // observer.
            8 -> MeRouletteButtonObserver(target as MeFragment).onChanged(value as MeViewModel.RouletteButtonState?)
            else -> (target as MyDiamondsFragment).diamondsInfoObserver.onChanged(value as MyDiamondsInfoModel?)
        }
    }
}
