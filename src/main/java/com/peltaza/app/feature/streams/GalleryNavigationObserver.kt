package com.peltaza.app.feature.streams

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.ResultReceiver
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.peltaza.app.R
import com.peltaza.app.common.utils.permissions.PermissionsDelegate
import com.peltaza.app.feature.streams.fragments.StreamOptionsDialogFragment
import com.peltaza.app.feature.streams.fragments.streamer.DiamondsDialogFragment
import com.peltaza.app.feature.streams.fragments.streamer.PermissionsFragment
import com.peltaza.app.feature.streams.fragments.streamer.RulesFragment
import com.peltaza.app.feature.streams.fragments.streamer.StreamHostFragment
import com.peltaza.app.feature.streams.fragments.streamer.StreamStatusFragment
import com.peltaza.app.feature.streams.fragments.streamer.ViewersWithGiftsDialogFragment
import com.peltaza.app.feature.streams.fragments.streamer.statistic.StreamerStatisticFragment
import com.peltaza.app.feature.streams.fragments.viewer.StreamViewerFragment
import com.peltaza.app.feature.streams.fragments.viewer.ViewerStatisticFragment
import com.peltaza.app.feature.streams.fragments.viewer.ViewersDialogFragment
import com.peltaza.app.feature.streams.livetalk.LiveTalkEnoughJoinsBottomSheet
import com.peltaza.app.feature.streams.boost.streamStarted
import com.peltaza.app.report.BaseReportDialogFragment
import com.peltaza.app.ui.showWithRedBtn
import com.google.android.material.snackbar.Snackbar
import timber.log.Timber

/**
 * The live stream screen's navigation: shows each stream screen, dialog and sheet in the activity.
 */
class GalleryNavigationObserver(private val activity: LiveStreamActivity) : Observer<Navigation?> {

  override fun onChanged(value: Navigation?) {
    val navigation = value
    when {
      navigation == Navigation.Rules -> activity.showFragment(RulesFragment())
      navigation == Navigation.States.CreatingStream -> {
        // Starting the timer here lets trackEventWithElapsedTime at StartStream or
        // JoinToStream report the waiting time.
        activity.viewModel.trackingHelper.timer.start()
        activity.showFragment(StreamStatusFragment.newInstance(activity.getString(R.string.stream_status_start)))
      }
      navigation == Navigation.States.JoiningStream -> {
        activity.viewModel.trackingHelper.timer.start()
        activity.showFragment(StreamStatusFragment.newInstance(activity.getString(R.string.stream_status_join)))
      }
      navigation == Navigation.States.EndStream -> activity.showFragment(StreamStatusFragment.newInstance(activity.getString(R.string.stream_status_end)))
      navigation == Navigation.CheckPermissions -> {
        val delegate = PermissionsDelegate().apply { init(activity) }
        if (!delegate.hasVideoPermissions()) {
          activity.showFragment(PermissionsFragment())
        } else {
          activity.viewModel.allPermissionGranted()
        }
      }
      navigation == Navigation.StartStream -> {
        activity.boostViewModel.streamStarted()
        activity.viewModel.trackingHelper.trackEventWithElapsedTime("pageview_creatingStream_waiting")
      }
      navigation == Navigation.PreparationStream -> activity.showFragment(StreamHostFragment())
      navigation == Navigation.JoinToStream -> {
        // -1L stands in when no stream id is known yet.
        activity.giftsViewModel.refreshGifts(activity.viewModel.streamId ?: -1L)
        activity.viewModel.trackingHelper.trackEventWithElapsedTime("pageview_JoinStream_waiting")
        activity.showFragment(StreamViewerFragment())
      }
      navigation == Navigation.Statistic -> {
        if (activity.viewModel.currentUserIsStreamer()) {
          activity.showFragment(StreamerStatisticFragment())
        } else {
          activity.showFragment(ViewerStatisticFragment())
        }
      }
      navigation is Navigation.CloseWithReason -> {
        val receiver: ResultReceiver? = activity.intent?.getParcelableExtra(".callback")
        if (receiver != null) {
          val streamInfo = activity.viewModel.streamInfoLiveData.value
          if (navigation.reason == StreamCloseReason.KICKED) {
            activity.viewModel.trackingHelper.trackEventWithIds(
                    "in_app_notification_kickedOut",
                    activity.viewModel.streamId ?: -1L,
                    streamInfo?.streamer?.user?.id ?: -1L,
                    null
            )
          }
          // The close reason goes back to the caller's ResultReceiver under ".closeReason"
          // with code 987. A kick is tracked first, and only when a receiver was passed.
          receiver.send(987, bundleOf(".closeReason" to navigation.reason))
        }
        // After picture-in-picture, the app's launcher task is brought to the front before
        // this task is removed. If no task has the launcher category, the package's launch
        // intent is started instead.
        if (activity.userWasInPip) {
          val manager = activity.baseContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
          var found = false
          for (task in manager.appTasks) {
            val intent = task.taskInfo.baseIntent
            // categories may be null on a base intent, hence the check before contains.
            if (intent.categories != null && intent.categories.contains(Intent.CATEGORY_LAUNCHER)) {
              task.moveToFront()
              found = true
              break
            }
          }

          if (!found) {
            val pm = activity.packageManager
            activity.startActivity(pm.getLaunchIntentForPackage(activity.packageName))
          }
          activity.finishAndRemoveTask()
          Timber.d("startMainActivity() called  $found")
        } else {
          activity.finishAndRemoveTask()
          // Must follow finishAndRemoveTask so the fade replaces the default exit animation.
          activity.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast)
        }
      }
      navigation == Navigation.Viewers -> {
        // A streamer gets the gifts list unless a versus is running and the user on the
        // chosen side is someone else. Viewers always get the plain list.
        if (activity.viewModel.currentUserIsStreamer()) {
          if (activity.viewModel.isVersusStarted()) {
            if (activity.viewModel.getVersusStreamUserBySide()?.id == activity.viewModel.currentUserId()) {
              // All viewer dialogs share the tag "Viewers" so that HideViewers can find and
              // dismiss them.
              ViewersWithGiftsDialogFragment().show(activity.supportFragmentManager, "Viewers")
            } else {
              ViewersDialogFragment().show(activity.supportFragmentManager, "Viewers")
            }
          } else {
            ViewersWithGiftsDialogFragment().show(activity.supportFragmentManager, "Viewers")
          }
        } else {
          ViewersDialogFragment().show(activity.supportFragmentManager, "Viewers")
        }
      }

      // The safe cast makes this a no-op when no viewers dialog is showing.
      navigation == Navigation.HideViewers -> (activity.supportFragmentManager.findFragmentByTag("Viewers") as? DialogFragment)?.dismissAllowingStateLoss()
      navigation == Navigation.EnterToPictureInPicture -> activity.goToPip()
      navigation == Navigation.ConfirmForFinishStream -> activity.handleReenterToStream(stopStream = true, confirmToFinish = true)
      navigation == Navigation.ConfirmationFinishVersus -> {
        AlertDialog.Builder(activity).apply {
          setTitle(R.string.versus_dialog_finish_confirmation)
          setPositiveButton(R.string.leave, StopVersusBattleListener(activity))
          setNegativeButton(R.string.cancel, CreatorVersusCancelListener(activity))
        }.showWithRedBtn()
      }

      navigation is Navigation.OpenProfile -> {

        val user = navigation.user ?: return
        activity.goToPip()
        if (navigation.fromStatistic) {
          activity.viewModel.bridge.openProfileFromStreamStatistic(activity, user, navigation.pageView)
        } else {
          activity.viewModel.bridge.openProfileFromStream(activity, user, navigation.pageView)
        }
      }
      // Comment and user options share the "options" tag, which is also used by the live
      // talk bottom sheet.
      navigation is Navigation.OpenCommentOptions -> StreamOptionsDialogFragment()
            .apply { arguments = bundleOf(".comment" to navigation.comment) }
            .show(activity.supportFragmentManager, "options")

      navigation is Navigation.OpenUserOptions -> StreamOptionsDialogFragment()
            .apply { arguments = bundleOf(".user" to navigation.streamUser) }
            .show(activity.supportFragmentManager, "options")

      navigation is Navigation.ShowReportScreen -> {
        val reportFragment = BaseReportDialogFragment()

        // The dialog is shown before showInfo fills it.
        reportFragment.show(activity.supportFragmentManager, "Report")
        val streamId = activity.viewModel.streamId ?: -1L
        val userId = navigation.userToReport.id

        val trackingHelper = activity.viewModel.trackingHelper
        trackingHelper.trackPageViewWithIds("reportReason", streamId, userId)
        var userName = navigation.userToReport.name

        // Reporting the stream itself shows "this stream" in place of the user's name. The
        // tracked user id stays the reported user's.
        if (navigation.reportStream) {
          userName = activity.getString(R.string.this_stream)
        }

        reportFragment.showInfo(userName, navigation.complaints,
                ReportComplaintCallback(trackingHelper, streamId, userId, navigation, reportFragment))
      }
      navigation is Navigation.ShowPointsInfo -> {
        DiamondsDialogFragment().show(activity.supportFragmentManager, null)
      }
      navigation is Navigation.ShowSnackbar -> {
        val message = navigation.message
        // The picture-in-picture check only runs on O and above. Below that the snackbar is
        // always shown at once.
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity.isInPictureInPictureMode)) {
          Snackbar.make(activity.findViewById(R.id.liveStreamFragmentContainer), message, Snackbar.LENGTH_LONG).show()
        } else {
          // Shown once picture-in-picture mode is left
          activity.actionsAfterPip.add { Snackbar.make(activity.findViewById(R.id.liveStreamFragmentContainer), message, Snackbar.LENGTH_LONG).show() }
        }
      }
      navigation is Navigation.OpenLiveTalkEnoughJoins -> {
        val dailyJoins = navigation.dailyFreeJoins
        val source = navigation.source

        LiveTalkEnoughJoinsBottomSheet().apply {
          arguments = bundleOf(
                  "freeJoins" to dailyJoins,
                  "source" to source?.ordinal
          )
        }.show(activity.supportFragmentManager, "options")
      }

      navigation is Navigation.ShowStreamerLTEndConfirmation -> {
        AlertDialog.Builder(activity).apply {
          setMessage(R.string.stream_live_talks_confirmation_title)
          setPositiveButton(R.string.end, TalksAlertEndListener(activity))
          setNegativeButton(R.string.cancel, TalksAlertCancelListener(activity))
        }.showWithRedBtn()
      }

      navigation is Navigation.ShowRewardVideo -> activity.viewModel.bridge.showRewardedVideo(activity, activity)
      navigation == Navigation.ConfirmFinishLiveChallenge -> {
        AlertDialog.Builder(activity).apply {
          setTitle(R.string.live_challenge_quit_title)
          setMessage(R.string.live_challenge_quit_subtitle)
          setPositiveButton(R.string.leave, StopLiveChallengeListener(activity))
          setNegativeButton(R.string.cancel) { _, _ -> }
        }.showWithRedBtn()
      }
      navigation == Navigation.States.NextStream -> {
        activity.viewModel.goToNextStream()
      }
    }
  }
}
