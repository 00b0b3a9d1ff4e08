/*
 * Routes observer updates to one of seven screens: the gallery toolbar, a prompt executor, a plain
 * function, incoming likes, leaderboard gifters, a thread's gift navigation and the diamonds
 * screen. Each public constructor stores a fixed classId with its target. onChanged switches on
 * that id, casts target and value to the types that screen expects, and then updates views, shows
 * toasts, snackbars or dialogs, or forwards the value. Null values are ignored in most branches,
 * but the function and leaderboard branches need a non-null value.
 */
package com.peltaza.app.gallery

import android.graphics.Color
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.peltaza.app.R
import com.peltaza.app.feature.streams.PromptNavigation
import com.peltaza.app.feature.streams.prompt.LSPromptExecutor
import com.peltaza.app.gifts.ui.fragments.OpenWithBundlesBlock
import com.peltaza.app.gifts.ui.state.GiftNavigation
import com.peltaza.app.incoming_likes.presentation.HandleEventSnackbarCallback
import com.peltaza.app.incoming_likes.presentation.IncomingLikesFragment
import com.peltaza.app.incoming_likes.presentation.IncomingLikesViewModel
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import com.peltaza.app.leaderboard.ui.LeaderBoardGiftersFragment
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.streams.components.center.diamonds.presentation.MyDiamondsClaimConfirmDialogFragment
import com.peltaza.app.streams.components.center.diamonds.presentation.MyDiamondsFragment
import com.peltaza.app.streams.components.center.diamonds.presentation.MyDiamondsViewModel
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick
import com.google.android.material.snackbar.Snackbar
import com.mopub.common.SnackbarActionListener

// Observer shared by several screens; classId selects which screen's handling runs.
class GalleryActivityLambda5 private constructor(
    val classId: Int,
    val target: Any
) : Observer<Any?> {

    /**
     * Each id from 0 to 6 belongs to exactly one public constructor, and the primary constructor
     * is private, so classId and the target's type always stay paired for the casts in onChanged.
     */
    constructor(executor: LSPromptExecutor) : this(1, executor)

    constructor(activity: GalleryActivity) : this(0, activity)

    constructor(fragment: IncomingLikesFragment) : this(3, fragment)

    constructor(fragment: LeaderBoardGiftersFragment) : this(4, fragment)

    constructor(activity: ThreadActivity) : this(5, activity)

    constructor(fragment: MyDiamondsFragment) : this(6, fragment)

    constructor(function: Function1<*, *>) : this(2, function)

    /**
     * A value of a type other than the one a branch casts to makes `as` throw ClassCastException.
     */
    override fun onChanged(value: Any?) {
        when (classId) {
            0 -> {
                val activity = target as GalleryActivity
                // A null state, or any other state subtype, matches neither branch, so nothing
                // changes.
                val state = value as GalleryToolbarUiState?
                if (state is GalleryToolbarUiState.CropButtonVisibility) {
                    if (state.isVisible) {
                        activity.cropBtn.visible()
                        activity.cropBtn.setImageResource(R.drawable.ic_crop)
                    } else {
                        // Hiding the crop button restores the default toolbar: the back button is
                        // shown and the gallery title is reset and aligned to the view start.
                        activity.backBtn.visible()
                        activity.cropBtn.gone()
                        activity.toolbarTitle.text = activity.getString(R.string.custom_gallery_title)
                        activity.toolbarTitle.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                    }
                } else if (state is GalleryToolbarUiState.CloseCropButtonVisibility) {
                    if (state.isVisible) {
                        activity.cropBtn.visible()
                        activity.backBtn.invisible()
                        // The flag is false here and true in the hide branch, and the actions
                        // differ the same way: this branch passes SetCloseCropTitleAction and
                        // SetCloseCropIconAction, while the hide branch passes the reset actions
                        // that restore the gallery title and crop icon.
                        val anim = activity.getCropCloseButtonRotateAnimation(false, SetCloseCropTitleAction(activity), SetCloseCropIconAction(activity))
                        activity.cropBtn.startAnimation(anim)
                        activity.cropBtn.onSingleClick(ShowCloseCropButtonClick(activity))
                    } else {
                        activity.cropBtn.visible()
                        activity.backBtn.visible()
                        val anim = activity.getCropCloseButtonRotateAnimation(true, ResetToolbarTitleAction(activity), ResetCropIconAction(activity))
                        activity.cropBtn.startAnimation(anim)
                        // While the close-crop button is hidden, a tap on the crop button
                        // reselects the crop fragment for the pager's current item.
                        activity.cropBtn.onSingleClick(HideCloseCropButtonClick(activity))
                    }
                }
            }
            1 -> {
                val executor = target as LSPromptExecutor
                // A null navigation is ignored, and any non-null value goes to the executor
                // unchanged.
                val navigation = value as PromptNavigation?
                if (navigation != null) {
                    executor.execute(navigation)
                }
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val function = target as (Any?) -> Any?
                val users = value as List<*>
                function.invoke(users)
            }
            3 -> {
                val fragment = target as IncomingLikesFragment
                when (val event = value as IncomingLikesViewModel.Event?) {
                    is IncomingLikesViewModel.Event.UpdateList -> {
                        fragment.adapter?.submitList(event.items)
                    }
                    is IncomingLikesViewModel.Event.ShowErrorString -> {
                        // Toasts need a context, so errors that arrive while the fragment has no
                        // context are dropped.
                        fragment.context?.let {
                            Toast.makeText(it, event.error, Toast.LENGTH_LONG).show()
                        }
                    }
                    is IncomingLikesViewModel.Event.ShowErrorRes -> {
                        fragment.context?.let {
                            // Kotlin picks the Toast.makeText overload that matches the declared
                            // type of event.error.
                            Toast.makeText(it, event.error, Toast.LENGTH_LONG).show()
                        }
                    }
                    is IncomingLikesViewModel.Event.ShowGeneralError -> {
                        fragment.context?.let {
                            Toast.makeText(it, R.string.general_error, Toast.LENGTH_LONG).show()
                        }
                    }
                    is IncomingLikesViewModel.Event.ShowSnackBar -> {
                        val view = fragment.view
                        if (view != null) {
                            val snackbar = Snackbar.make(view, event.contentText, Snackbar.LENGTH_LONG)
                            snackbar.setActionTextColor(Color.WHITE)
                            // This overrides the LENGTH_LONG passed to make, so the snackbar stays
                            // visible for 4000 ms.
                            snackbar.setDuration(4000)
                            // The action listener and the dismiss callback are both built from the
                            // same event.
                            snackbar.setAction(event.actionText, SnackbarActionListener(event))
                            snackbar.addCallback(HandleEventSnackbarCallback(event))
                            snackbar.show()
                        }
                    }
                    else -> Unit
                }
            }
            4 -> {
                val fragment = target as LeaderBoardGiftersFragment
                val info = value as LeaderBoardInfo
                // Every update rebinds only the viewers list, and a null value makes the cast
                // above throw.
                fragment.bindGifters(fragment.viewersAdapter, info, LeaderBoardCategoryEntity.UserType.VIEWERS)
            }
            5 -> {
                val activity = target as ThreadActivity
                val navigation = value as GiftNavigation?
                if (navigation == GiftNavigation.OpenBundles) {
                    val profileGiftsFragment = activity.profileGiftsFragment
                    if (profileGiftsFragment != null) {
                        // launchWhenResumed suspends the block until that fragment is at least
                        // resumed. When the fragment is null, the block is skipped but
                        // giftBtnClick still runs.
                        profileGiftsFragment.lifecycleScope.launchWhenResumed(OpenWithBundlesBlock(profileGiftsFragment))
                    }
                    activity.giftBtnClick(false)
                } else if (navigation == GiftNavigation.OpenGifts) {
                    activity.giftBtnClick(false)
                }
            }
            else -> {
                // Only classId 6, set by the diamonds fragment constructor, reaches this branch.
                val fragment = target as MyDiamondsFragment
                val event = value as MyDiamondsViewModel.NavigationEvent? ?: return

                if (event is MyDiamondsViewModel.NavigationEvent.OpenClaimConfirmDialog) {
                    val context = fragment.context
                    // Without a context the dialog is not shown and the event is lost.
                    if (context != null) {
                        val dialog = MyDiamondsClaimConfirmDialogFragment(context, event.title, event.description, event.positiveButtonText, event.negativeButtonText, event.onPositiveClick, event.onNegativeClick)
                        // The dialog is added to the fragment's child manager under a fixed tag.
                        dialog.show(fragment.childFragmentManager, "MyDiamondsClaimConfirmDialogFragment")
                    }
                } else if (event is MyDiamondsViewModel.NavigationEvent.OpenPaymentAutomation) {
                    // This does nothing if the fragment has no listener.
                    fragment.listener?.openPaymentAutomation(event.reward, event.listener)
                } else if (event is MyDiamondsViewModel.NavigationEvent.Close) {
                    // The fragment's own back callback must be disabled first, or onBackPressed
                    // would dispatch back to that callback instead of letting the activity handle
                    // the press.
                    fragment.onBackPressedCallback.isEnabled = false
                    fragment.activity?.onBackPressed()
                }
            }
        }
    }
}
