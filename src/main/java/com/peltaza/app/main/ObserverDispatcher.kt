/*
 * Sends observer callbacks to one of ten screens through a single Observer type. Each public
 * constructor stores its screen as the target, together with a fixed class id. onChanged switches
 * on that id, casts the target and the emitted value back to their concrete types, and then calls
 * into the screen. Ids 0 to 8 each have their own branch, and id 9 falls through to the else
 * branch, which handles the referral screen. The id and the target type must stay paired exactly
 * as the constructors pair them, or the casts in onChanged fail at runtime.
 */
package com.peltaza.app.main

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltaza.app.R
import com.peltaza.app.auth.login.data.LoginEvents
import com.peltaza.app.auth.login.fragment.LoginFragment
import com.peltaza.app.data.model.pojo.confirm.SystemConfirm
import com.peltaza.app.feature.streams.utils.ReactionsBinder
import com.peltaza.app.reactions.ReactionItemType
import com.peltaza.app.finder.FinderViewModel
import com.peltaza.app.finder.fullscreen.FinderScrollableCardsFragment
import com.peltaza.app.finder.scrollablefinder.card.ScrollableCardView
import com.peltaza.app.finder.scrollablefinder.card.ScrollableUserCardView
import com.peltaza.app.gallery.albums.GalleryAlbumFragment
import com.peltaza.app.gallery.albums.loadMorePhotosAfterDelay
import com.peltaza.app.gifts.ui.fragments.GiftsScreenFragment
import com.peltaza.app.gifts.ui.state.BundlesUIEvents
import com.peltaza.app.presentation.ui.activities.feedback.CancellationSurveyActivity
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.PromptsContainerFragment
import com.peltaza.app.presentation.ui.fragments.me.edit.EditProfileFragment
import com.peltaza.app.presentation.ui.fragments.me.edit.EditProfileUiState
import com.peltaza.app.privacyPolicy.PrivacyPolicyActivity
import com.peltaza.app.profile_completion_checklist.presentation.ProfileCompletionChecklistFragment
import com.peltaza.app.profile_completion_checklist.presentation.OpenCustomGalleryAction
import com.peltaza.app.profile_completion_checklist.presentation.ProfileCompletionChecklistViewModel
import com.peltaza.app.streams.components.center.refferal.data.model.ReferralModel
import com.peltaza.app.streams.components.center.refferal.presentation.main.StreamReferralFragment
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The primary constructor is private, so an id can only come from the typed secondary constructors
 * below.
 */
class ObserverDispatcher private constructor(private val classId: Int,private val target: Any): Observer<Any?> {
    @Override
    override fun onChanged(o: Any?) {
        // Each branch trusts classId to give the type of target. A mismatch throws
        // ClassCastException at the target cast.
        when(classId) {
            // A new MainUIEventsObserver is created for every emission and is bound to the
            // activity.
            0 -> MainUIEventsObserver(target as MainActivity).onChanged(o as MainUIEvents?)

            1 -> (target as LoginFragment).handleLoginEvent(o as LoginEvents?)

            2 ->
                (target as ReactionsBinder).onNewReactions(o as Map<ReactionItemType, Int>)

            3 -> {
                val fragment = target as FinderScrollableCardsFragment
                // Liked and AnswerLiked call doAutoLike only when their payload is non-null. Null
                // and any state not listed here are ignored.
                when (val state = o as FinderViewModel.FinderCardsUIState?) {
                    // Only the cards currently attached as children of the container are
                    // refreshed. If the view manager is null, nothing happens.
                    FinderViewModel.FinderCardsUIState.NotifyUpdateList -> fragment.scrollableFinderViewManager?.let { manager ->
                        manager.containerView.children.filterIsInstance<ScrollableCardView>().forEach { card ->
                            card.notifyUpdate()
                        }
                    }
                    is FinderViewModel.FinderCardsUIState.Rewind ->
                        fragment.rewind()
                    is FinderViewModel.FinderCardsUIState.Liked ->
                        state.config?.let { fragment.doAutoLike(it) }
                    is FinderViewModel.FinderCardsUIState.SkipCard ->
                        fragment.doAutoSkip(state.justSkip)

                    is FinderViewModel.FinderCardsUIState.AnswerLiked ->
                        state.finderAnswerLike?.let { fragment.doAutoLike(it) }

                    is FinderViewModel.FinderCardsUIState.OnFocusCardInput -> {
                        val pos = state.position
                        val offset = state.offset

                        // Only the top card's list moves, and the event is dropped when there is
                        // no top card. For example, position 3 with offset 0 puts item 3 flush at
                        // the start edge at once; without an offset the list scrolls smoothly to
                        // item 3.
                        fragment.getTopUserCardView()?.apply {
                            // If the layout manager is not a LinearLayoutManager, the safe cast
                            // yields null and the offset path does nothing.
                            if (offset!=null)
                            (this.cardViewRecyclerView?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(pos,offset)
                            else
                                this.cardViewRecyclerView?.smoothScrollToPosition(pos)
                        }
                    }
                    is FinderViewModel.FinderCardsUIState.ClearAnimationActions ->
                        fragment.getTopUserCardView()?.updateUserActionState(
                            ScrollableUserCardView.UserActionState.OnActionStateDisappear)

                    else -> {/*do nothing*/}
                }
            }

            4 -> {
                val fragment = target as GalleryAlbumFragment
                // The unchecked cast passes a null value straight to submitList. Once the diff is
                // committed, another page is requested after a short delay.
                val itemsList = o as List<Nothing>?
                fragment.adapter.submitList(itemsList) {
                    // The coroutine runs in the fragment's lifecycle scope, so it is cancelled
                    // when the fragment is destroyed.
                    fragment.lifecycleScope.launch { loadMorePhotosAfterDelay(fragment) }
                }
            }

            5 ->
                (target as GiftsScreenFragment).onBundleEvent(o as BundlesUIEvents)

            6 -> {
                val fragment = target as EditProfileFragment
                // Only the two error states react. Any other state is ignored.
                when (o as EditProfileUiState) {
                    is EditProfileUiState.OnErrorEditProfile -> {
                        // Removes the back-stack entries named EditProfileFragment, but only when
                        // a router is present.
                        fragment.router?.clearStackByName("EditProfileFragment")
                    }
                    is EditProfileUiState.OnErrorMessageEditProfile -> {
                        Toast.makeText(
                            fragment.context,
                            R.string.general_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    else -> {}
                }
            }

            // The emitted value is never read. Any emission re-enables both buttons and shows a
            // long generic error toast.
            7 -> {
                val activity = target as PrivacyPolicyActivity
                activity.firstButton.isEnabled = true
                activity.secondButton.isEnabled = true
                Toast.makeText(activity, R.string.general_error, Toast.LENGTH_LONG).show()
            }

            8 -> {
                val fragment = target as ProfileCompletionChecklistFragment
                // Null and any navigation event other than OpenCustomGallery are ignored.
                when (val navigationEvent = o as ProfileCompletionChecklistViewModel.NavigationEvent?) {
                    // The checklist's own gallery action: the permission first, then the gallery.
                    is ProfileCompletionChecklistViewModel.NavigationEvent.OpenCustomGallery ->
                        OpenCustomGalleryAction(fragment, navigationEvent).invoke()

                    else -> {}
                }
            }

            else -> {
                // Reached by id 9, and by any id not matched above.
                val fragment = target as StreamReferralFragment
                // A null model leaves the screen unchanged. Items whose display flag is false are
                // dropped before the list is submitted. The invite button is reported as shown
                // only when a referral link exists, and an empty string is passed in place of a
                // missing link.
                val model = o as ReferralModel?
                if (model != null) {
                    // Initialize progress state
                    fragment.progressBar?.isIndeterminate = false

                    // Update RecyclerView with filtered items
                    fragment.adapter.submitList(
                        model.items.filter { it.display }
                    )

                    // Update UI based on referral link availability
                    fragment.listener?.onShowInviteMembersButton(
                        model.referralLink != null,
                        model.referralLink.orEmpty()
                    )
                }
            }
        }
    }

    /**
     * Each constructor fixes the id that selects the matching branch in onChanged.
     */
    constructor(fragment: LoginFragment) : this(1, fragment)

    constructor(binder: ReactionsBinder) : this(2, binder)

    constructor(fragment: FinderScrollableCardsFragment) : this(3, fragment)

    constructor(fragment: GalleryAlbumFragment) : this(4, fragment)

    constructor(fragment: GiftsScreenFragment) : this(5, fragment)

    /**
     * MainActivity gets id 0 although it is declared here. Only the id matters for dispatch, not
     * the order of declaration.
     */
    constructor(activity: MainActivity) : this(0, activity)

    constructor(fragment: EditProfileFragment) : this(6, fragment)

    constructor(activity: PrivacyPolicyActivity) : this(7, activity)

    constructor(fragment: ProfileCompletionChecklistFragment) : this(8, fragment)

    /**
     * Id 9 has no branch of its own and is handled by the else branch.
     */
    constructor(fragment: StreamReferralFragment) : this(9, fragment)

}
