package com.peltaza.app.feature.streams.fragments.streamer

import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.livetalk.LiveTalkBtnHandler
import com.peltaza.app.feature.streams.livetalk.LiveTalkState
import com.peltaza.app.feature.streams.versus.VersusEvent
import com.peltaza.app.feature.streams.versus.ui.VersusInviteBottomSheet
import com.peltaza.app.feature.streams.versus.ui.VersusInviteListBottomSheet
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.toastInApp
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Handles each live-talk state: rewires the accept and skip buttons, the avatar, the title and the
 * timers for the host.
 */
internal fun StreamHostFragment.onLiveTalksState(state: LiveTalkState) {
    Timber.tag("LiveTalk").i("onLiveTalksState() called with: state = $state")
    // The handler is rebuilt on every state. It is null when the view is gone or the button is
    // missing, so every use below must stay null-safe.
    liveTalkAction = view?.findViewById<MaterialButton>(R.id.liveTalkAction)?.let { liveTalkButtonsVisible ->
        LiveTalkBtnHandler(liveTalkButtonsVisible)
    }
    when (state) {
        is LiveTalkState.Extend -> {
            // Stop, update and then start restarts the talk timer with the extended time. If the
            // binder is null, all three calls are skipped.
            with(liveTalkBinder) {
                this?.stopTimer()
                this?.updateTimer()
                this?.startTimer(null)
            }
            liveTalkAction?.activate(true)
        }
        is LiveTalkState.WaitForAccept -> {
            val user = state.liveTalker
            // The tooltip shows only while this flag is true. A missing key counts as true.
            if (StreamPrefs.sharedPreferences.getBoolean("liveTalkTooltipAcceptRequest", true)) {
                lifecycleScope.launch {
                    onLiveTalkWaitForAccept()
                }
            }
            viewModel.trackingHelper.trackClickWithData("show_LiveStreamCreatorLiveTalkRequest")
            visibilityHelper.changeState(activity, liveTalkActionsRoot, View.VISIBLE)
            // The accept and decline callbacks capture this particular requesting user.
            liveTalkActionLike.onSingleClick(liveTalkAcceptCallback(user))
            liveTalkActionSkip.onSingleClick(liveTalkDeclineCallback(user))
            visibilityHelper.changeState(activity, liveTalkUserAvatar, View.VISIBLE)
            Glide.with(liveTalkUserAvatar)
                .load(user.image)
                .into(liveTalkUserAvatar)
            liveTalkActionLike.setImageResource(R.drawable.ic_check_white_24dp)
            liveTalkActionLike.isEnabled = true
            liveTalkTitle.text = getString(R.string.stream_live_talks_request_income, user.name)
            actionLiveTalk.setActionEnabled(false)
            // The accept countdown starts only when the helper exists and is idle. With a null
            // helper the comparison is false, so nothing starts.
            if (liveTalkTimerHelper?.isRunning == false) {
                liveTalkTimerHelper?.apply {
                    changeLiveTalkTimerVisibility(true)
                    // A missing key gives 0, which makes the countdown run with no waiting time.
                    val waitingAnswerTime = StreamPrefs.sharedPreferences.getLong("liveTalkAcceptDuration", 0L)
                    startAcceptTimer(waitingAnswerTime, user)
                }
            }
        }
        is LiveTalkState.Connected,
        LiveTalkState.NotEmpty -> {
            Timber.i("is LiveTalkState.CONNECT")
            liveTalkActionLike.onSingleClick(liveTalkLikeCallback)
            liveTalkActionSkip.onSingleClick(liveTalkSkipCallback)
            liveTalkActionLike.setImageResource(R.drawable.regular_face_smiling_fill)
            visibilityHelper.changeState(activity, liveTalkUserAvatar, View.GONE)
            actionLiveTalk.setActionEnabled(true)
            actionLiveTalk.setActionActivated(true)
        }
        is LiveTalkState.Empty -> {
            actionLiveTalk.setActionEnabled(true)
            liveTalkActionLike.onSingleClick(liveTalkLikeCallback)
            liveTalkActionLike.setImageResource(R.drawable.regular_face_smiling_fill)
            liveTalkActionSkip.onSingleClick(liveTalkSkipCallback)
            visibilityHelper.changeState(activity, liveTalkUserAvatar, View.GONE)
            visibilityHelper.changeState(activity, liveTalkActionsRoot, View.INVISIBLE)
            liveTalkTimerHelper?.changeLiveTalkTimerVisibility(false)
            liveTalkBinder?.showTitle(getString(R.string.stream_talk_status_initial_streamer))
        }
        else -> Unit
    }
}

internal fun StreamHostFragment.collectVersusInviteEvents(state: VersusEvent.VersusInviteEvent) {
    if (state is VersusEvent.VersusInviteEvent.VersusInviteIncoming) {
        // No invite sheet is shown while in picture-in-picture.
        if (!isOnPip) {
            val sheet = VersusInviteBottomSheet().apply {
                arguments = bundleOf("user.arg" to state.user.user)
            }
            // The sheet is kept so that a later close event can dismiss it.
            versusInviteDialog = sheet
            sheet.show(childFragmentManager, "VersusInviteBottomSheet")
        }
    } else if (state is VersusEvent.VersusInviteEvent.VersusInviteCloseDialog) {
        // This still dismisses after state is saved. It does nothing if no sheet was ever shown.
        versusInviteDialog?.dismissAllowingStateLoss()
    } else if (state is VersusEvent.VersusInviteEvent.OpenVersusInviteDialog) {
        VersusInviteListBottomSheet().show(
            childFragmentManager,
            "VersusInviteListBottomSheet"
        )
    } else if (state is VersusEvent.VersusInviteEvent.VersusInviteDeclined) {
        val data = state.singleUser
        // Without a single user, the decline is reported as coming from several users.
        val message = if (data != null) {
            getString(R.string.versus_invite_decline_single, data.user.name)
        } else {
            getString(R.string.versus_invite_decline_many)
        }
        requireContext().toastInApp(message, streamRoot).show()
        // Invite controls are enabled again after a decline.
        actionLiveTalk.setActionEnabled(true)
        versusInviteBinder?.btnInvite?.isEnabled = true
    } else if (state is VersusEvent.VersusInviteEvent.VersusInviteSend) {
        val userName = state.userName
        val message = if (userName != null) {
            getString(R.string.versus_invite_sent_to, userName)
        } else {
            getString(R.string.versus_invite_sent)
        }

        requireContext().toastInApp(message, streamRoot).show()
    }
}
