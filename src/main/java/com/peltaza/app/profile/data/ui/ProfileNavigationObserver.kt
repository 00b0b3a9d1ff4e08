package com.peltaza.app.profile.data.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.profile.data.OpenFrom
import com.peltaza.app.profile.data.ProfileNavigationEvent
import com.peltaza.app.profile.data.local.ProfileForShare
import com.peltaza.app.profile.data.local.toSimpleUser
import com.peltaza.app.profile.data.report.ReportProfileFragment
import com.peltaza.app.ui.dialogs.CornerDialogFragment
import kotlinx.coroutines.launch

/**
 * The profile screen's navigation events, routed through the fragment's router. This is the
 * ProfileFragment case (10) of the R8-merged kasha/KashaActivityObserver, which stays out of the
 * build as a merge over many other screens.
 */
class ProfileNavigationObserver(private val target: ProfileFragment) : Observer<ProfileNavigationEvent> {
    override fun onChanged(value: ProfileNavigationEvent) {
        target.apply {
            when (val event = value) {
                is ProfileNavigationEvent.VideoCall -> {

                    // With no loaded profile the click is ignored and nothing is tracked.
                    viewModel.getProfile()?.let { profile ->
                        trackService.trackEventWithUserDataWithCtx(
                            "click_videoCall",
                            "profile",
                            profile.id,
                        ).enqueue(TrackingRequestCallback)

                        // Tracking is enqueued before navigating, so the event is sent
                        // even if the route leaves this screen.
                        router.onVideoCall(profile.toSimpleUser())
                    }
                }
                is ProfileNavigationEvent.REPORT -> {
                    viewModel.getProfile()?.let { profile ->
                        val bundle = Bundle().apply {
                            putLong("user", profile.id)
                            putInt("place", 2)
                            putString("user_name", profile.name)
                        }
                        val onCloseListener = ReportDialogResultAction(this, profile)
                        val frag = ReportProfileFragment().apply {
                            arguments = bundle
                            this.onCloseEvent = onCloseListener
                        }
                        frag.show(childFragmentManager, "Report")
                    }
                }
                is ProfileNavigationEvent.CLOSE -> {
                    // A draggable profile closes itself; otherwise the activity handles
                    // back.
                    if (profileData.draggable) closeProfile(null)
                    else activity?.onBackPressed()
                }
                is ProfileNavigationEvent.Edit -> {
                    // When opened from editing, closing returns there rather than stacking
                    // another editor.
                    if (profileData.openFrom == OpenFrom.EDIT) closeProfile(null)
                    else router.openEditProfile(event.pageView)
                }
                is ProfileNavigationEvent.Interests -> {
                    router.openInterests(event.pageView)
                }
                is ProfileNavigationEvent.Filling -> {
                    router.openFilling(event.key, event.pageView)
                }
                is ProfileNavigationEvent.Compatibility -> {
                    router.openCompatibility(event.userId, event.pageView, null)
                }
                is ProfileNavigationEvent.MajorCrush -> {
                    viewModel.getProfile()?.let {
                        val user = it.toSimpleUser()

                        // The launch runs in lifecycleScope, so the work is cancelled
                        // along with this lifecycle.
                        lifecycleScope.launch {
                            OpenMajorCrushAction(this@apply, user)
                        }
                    }
                }
                is ProfileNavigationEvent.UNMATCH_CONFIRM -> {
                    val listener = UnMatchConfirmListener(this)
                    val frag = CornerDialogFragment().apply {
                        arguments = Bundle().apply {
                            putCharSequence("emojiPopup", "\uD83D\uDC94")
                            putInt("popupTitleTextId", R.string.unmatch_popup_title)
                            putInt("popupContentTextId", R.string.unmatch_popup_content)
                            putInt("activeButtonText", R.string.unmatch_popup_button)
                            putInt("neutralButtonText", R.string.cancel)
                            putBoolean("isCancelable", true)
                            putBoolean("useCorners", true)
                        }
                        btnClickListener = listener
                    }

                    // The tag lets this dialog be found in childFragmentManager.
                    frag.show(childFragmentManager, "UnMatchDialog")
                }
                is ProfileNavigationEvent.Like -> {

                    viewModel.getProfile()?.let {
                        likeUser(
                            it,
                            event.pageView,
                            null,
                            null
                        )
                    }
                }
                is ProfileNavigationEvent.SHARE -> {
                    viewModel.getProfile()?.let {
                        val data = ProfileForShare(it.toSimpleUser(), it.age)
                        router.shareProfile(data)
                    }
                }
                is ProfileNavigationEvent.Thread -> {
                    // When opened from the thread, closing returns to it. Otherwise the
                    // thread opens through the listener once the profile has closed.
                    if (profileData.openFrom == OpenFrom.THREAD) closeProfile(null)
                    else viewModel.getProfile()?.let { profile ->
                        val user = profile.toSimpleUser()
                        closeProfile(
                            UserThreadNavigationAction(this, user, event)
                        )
                    }
                }
                else -> Unit
            }
        }
    }
}
