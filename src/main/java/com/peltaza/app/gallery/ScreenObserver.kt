package com.peltaza.app.gallery

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.ResultReceiver
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer

import com.peltaza.app.R
import com.peltaza.app.boost.data.SubBoostScreen
import com.peltaza.app.boost.subscription.presentation.handy.HandyRocketBoostFragment
import com.peltaza.app.boost.subscription.presentation.main.BoostAsSubContainerFragment
import com.peltaza.app.boost.subscription.presentation.trial_purchase.BoostUpgradeFragment
import com.peltaza.app.boost.subscription.presentation.trial_purchase.SubBoostTrialSwitcherFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.common.utils.permissions.PermissionsDelegate
import com.peltaza.app.feature.streams.LiveStreamActivity
import com.peltaza.app.feature.streams.Navigation
import com.peltaza.app.feature.streams.StreamCloseReason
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
import com.peltaza.app.gallery.crop.PhotoCropFragmentContainer
import com.peltaza.app.gallery.repository.common.GalleryQualifier
import com.peltaza.app.gifts.entity.ReceivedGift
import com.peltaza.app.gifts.ui.FullscreenGiftBinder
import com.peltaza.app.incoming_likes.presentation.IncomingLikesFragment
import com.peltaza.app.incoming_likes.presentation.IncomingLikesViewModel
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.privacyPolicy.PrivacyPolicyActivity
import com.peltaza.app.privacyPolicy.PrivacyPolicyEntity
import com.peltaza.app.profile_completion_checklist.presentation.ProfileCompletionChecklistFragment
import com.peltaza.app.profile_completion_checklist.presentation.adapter.ProfileCompletionViewAdapter
import com.peltaza.app.report.BaseReportDialogFragment
import com.peltaza.app.streams.components.center.diamonds.presentation.MyDiamondsFragment
import com.peltaza.app.streams.components.center.diamonds.presentation.MyDiamondsViewModel
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.isAlive
import com.peltaza.app.ui.showWithRedBtn
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick
import com.google.android.material.snackbar.Snackbar

import org.jetbrains.anko.support.v4.withArguments

import timber.log.Timber

/**
 * Observer shared by several screens; [classId] selects which screen's handler runs.
 */
internal class ScreenObserver private constructor(private val classId: Int, private val target: Any) : Observer<Any?> {

    /**
     * Each constructor fixes the id that onChanged dispatches on. 0 to 7 have their own branches,
     * and 8 (MyDiamondsFragment) falls into the else branch, so any id outside 0..7 is handled as
     * MyDiamondsFragment.
     */
    constructor(activity: GalleryActivity) : this(0, activity)
    constructor(fragment: BoostAsSubContainerFragment) : this(1, fragment)
    constructor(activity: LiveStreamActivity) : this(2, activity)
    constructor(fragment: StreamViewerFragment) : this(3, fragment)
    constructor(fragment: IncomingLikesFragment) : this(4, fragment)
    constructor(activity: ThreadActivity) : this(5, activity)
    constructor(activity: PrivacyPolicyActivity) : this(6, activity)
    constructor(fragment: ProfileCompletionChecklistFragment) : this(7, fragment)
    constructor(fragment: MyDiamondsFragment) : this(8, fragment)

    /**
     * Target and value are cast blindly for the chosen id, so a value of another type throws
     * ClassCastException. Branches 4, 6 and 7 cast to non-null types, so a null value fails there
     * too.
     */
    override fun onChanged(value: Any?) {
      when (classId) {

        0 -> {
          val activity = target as GalleryActivity
          val state = value as GalleryUiState?

          when (state) {
            is GalleryUiState.ShowToastMessage -> {
              // The message resource takes the maximum selection count as its format argument.
              Toast.makeText(activity, activity.getString(state.stringRes, activity.viewModel.maxSelectCount.toString()), Toast.LENGTH_LONG).show()
            }
            is GalleryUiState.StartUploadPhotos -> activity.returnToDestinationScreen()
            is GalleryUiState.InitPhotoCropContainer -> {
              val fm: FragmentManager = activity.supportFragmentManager
              val fragmentTransaction: FragmentTransaction = fm.beginTransaction()

              // The crop container is added only once. Later events reselect its last crop
              // fragment, if one is recorded.
              if (activity.photoCropFragmentContainer == null) {
                val isFacebook = activity.viewModelQualifier == GalleryQualifier.FACEBOOK.qualifier

                fragmentTransaction.add(
                  R.id.gallery_fragment_container,
                  PhotoCropFragmentContainer().withArguments("is_fb" to isFacebook),
                  "PhotoCropFragmentContainer"
                )
                // With the back stack entry, back removes the crop container.
                // commitAllowingStateLoss lets the commit run even after state was saved, at the
                // risk of losing it on restore.
                fragmentTransaction.addToBackStack("PhotoCropFragmentContainer")
                      .commitAllowingStateLoss()
              } else {
                activity.photoCropFragmentContainer?.let { photoCropFragmentContainer ->
                  photoCropFragmentContainer.lastIndexOfCropPhotoFragment?.let { index ->
                    photoCropFragmentContainer.selectPhotoCropFragment(index)
                  }
                }
              }
            }
            is GalleryUiState.HidePhotoCropContainer -> {
              activity.photoCropFragmentContainer?.hide()
            }
          }
        }

        1 -> {
          val fragment = target as BoostAsSubContainerFragment
          // A null screen is ignored.
          val screen: SubBoostScreen? = value as SubBoostScreen?

          screen?.run {
            when (this) {
              is SubBoostScreen.BoostPurchaseTrialV1 -> fragment.setFragment(
                      SubBoostTrialSwitcherFragment().withArguments("ARG_TAG_SCREEN" to this))
              is SubBoostScreen.BoostUpgrade -> fragment.setFragment(
                      BoostUpgradeFragment().withArguments("ARG_TAG_SCREEN" to this))
              is SubBoostScreen.HandyBoost -> fragment.setFragment(
                      HandyRocketBoostFragment().withArguments("ARG_TAG_SCREEN" to this))
            }
          }
        }

        2 -> {
          val activity = target as LiveStreamActivity
          val navigation = value as Navigation?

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
            navigation == Navigation.ConfirmForFinishStream -> activity.showConfirmationForFinish(true)
            navigation == Navigation.ConfirmationFinishVersus -> {
              AlertDialog.Builder(activity).apply {
                setTitle(R.string.versus_dialog_finish_confirmation)
                setPositiveButton(R.string.leave) { _, _ -> activity.viewModel.finishVersus() }
                setNegativeButton(R.string.cancel) { _, _ -> }
              }.showWithRedBtn()
            }

            navigation is Navigation.OpenProfile -> {
              activity.goToPip()
              if (navigation.fromStatistic) {
                activity.viewModel.bridge.openProfileFromStreamStatistic(activity, navigation.user, navigation.pageView)
              } else {
                activity.viewModel.bridge.openProfileFromStream(activity, navigation.user, navigation.pageView)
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

              reportFragment.showInfo(userName,
                      navigation.complaints) { complaint ->
                // Hands the chosen complaint on and closes the report dialog
                navigation.onComplaintSelected(complaint)
                reportFragment.dismissAllowingStateLoss()
              }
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
                setPositiveButton(R.string.end) { _, _ -> activity.viewModel.finishLiveTalk() }
                setNegativeButton(R.string.cancel) { _, _ -> }
              }.showWithRedBtn()
            }

            navigation is Navigation.ShowRewardVideo -> activity.viewModel.bridge.showRewardedVideo(activity, activity)
            navigation == Navigation.ConfirmFinishLiveChallenge -> {
              AlertDialog.Builder(activity).apply {
                setTitle(R.string.live_challenge_quit_title)
                setMessage(R.string.live_challenge_quit_subtitle)
                setPositiveButton(R.string.leave) { _, _ -> activity.viewModel.finishLiveChallenge() }
                setNegativeButton(R.string.cancel) { _, _ -> }
              }.showWithRedBtn()
            }
            navigation == Navigation.States.NextStream -> {
              activity.viewModel.goToNextStream()
            }
          }
        }

        3 -> {
          val fragment = target as StreamViewerFragment
          // Null is ignored. Nothing changes until the streamer's id is known.
          val following = value as Boolean?

          if (following != null) {
            fragment.viewModel.streamerAsSimple?.id?.let { streamerId ->
              if (following) {
                fragment.ivFollow?.gone()
              } else {
                fragment.ivFollow?.visible()
                // Each false value installs a new click listener in place of the old one.
                fragment.ivFollow?.onSingleClick {
                  fragment.viewModel.followStreamer(streamerId)
                }
              }
            }
          }
        }

        4 -> {
          val fragment = target as IncomingLikesFragment
          val navigation: IncomingLikesViewModel.Navigation = value as IncomingLikesViewModel.Navigation

          fragment.handleNavigation(navigation)
        }

        5 -> {
          val activity = target as ThreadActivity
          val receivedGift: ReceivedGift? = value as ReceivedGift?

          activity.apply {
            if (receivedGift != null) {
              // showInShop is false because the gift is shown in a thread, not the shop.
              FullscreenGiftBinder.showFullScreenGift(this, receivedGift, showInShop = false)

              /**
               * Closes the profile gift fragment (gift shop) when the received gift asks for it
               * */
              if (receivedGift.hideGiftShop) {
                val fragment = profileGiftsFragment

                // Dismisses the gift shop only while it is still alive.
                if (fragment != null && fragment.isAlive()) {
                  profileGiftsFragment?.dismissAllowingStateLoss()
                }
              }

              // Local gifts are not tracked.
              if (!receivedGift.localGift) {
                val gift = receivedGift.gift
                val trackData = mapOf("type" to gift.id).toJson()
                Timber.i("trackEvent() called with: event = show_gift_messages, gift = $gift and track data = $trackData")
                giftsViewModel.trackService.trackEvent("show_gift_messages", trackData)
                        .enqueue(TrackingRequestCallback)
              }
            }
          }
        }

        6 -> {
          val activity = target as PrivacyPolicyActivity
          val content = value as PrivacyPolicyEntity

          val text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(content.text, Html.FROM_HTML_MODE_LEGACY)
          } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(content.text)
          }

          // Relies on fromHtml returning a mutable Spannable so the link spans can be swapped in
          // place. A result that is only Spanned would throw here.
          val spannable = text as Spannable
          spannable.run {
            // Without LinkMovementMethod the TextView does not deliver clicks to the
            // ClickableSpans set below.
            activity.privacyPolicyTextView.movementMethod = LinkMovementMethod.getInstance()

            // getSpans returns an array copy, so removing spans inside the loop does not disturb
            // the iteration.
            val urlSpansArr = getSpans(0, length, URLSpan::class.java)

            for (urlSpan in urlSpansArr) {
              val url = urlSpan.url
              val newUrlSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                  activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
              }
              // Start and end must be read before removeSpan, because a removed span no longer
              // reports its range.
              val spanStart = getSpanStart(urlSpan)
              val spanEnd = getSpanEnd(urlSpan)
              removeSpan(urlSpan)
              // Replaces each URLSpan with a ClickableSpan over the same range that opens the url
              // through an ACTION_VIEW intent.
              setSpan(newUrlSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            activity.privacyPolicyTextView.text = this
          }

          activity.privacyPolicyTitleTextView.text = content.title

          // A button of type 2 becomes the accept button. Only the first match is used. With no
          // match the button's visibility is left unchanged.
          val acceptButton = content.buttons.find { it.type == 2 }

          if (acceptButton != null) {
            activity.firstButton.visibility = View.VISIBLE
            activity.firstButton.text = acceptButton.title
            activity.firstButton.setOnClickListener { activity.viewModel.agreeWithPrivacyPolicy(acceptButton.footerButtonType) }
          }

          // Type 1 or 3 counts as the refuse button, again only the first match.
          val cancelButton = content.buttons.find { it.type == 1 || it.type == 3 }

          if (cancelButton != null) {
            activity.secondButton.visibility = View.VISIBLE
            activity.secondButton.text = cancelButton.title
            activity.secondButton.setOnClickListener { activity.viewModel.refuseWithPrivacyPolicy(activity, cancelButton.footerButtonType) }
          }
        }

        7 -> {
          val fragment = target as ProfileCompletionChecklistFragment
          // The unchecked cast passes the list to the adapter without checking its element type.
          @Suppress("UNCHECKED_CAST")
          val items = value as List<Nothing>

          fragment.adapter.let { (it as ProfileCompletionViewAdapter).submit(items) }
        }

        else -> {
          val fragment = target as MyDiamondsFragment
          val event = value as MyDiamondsViewModel.Event?

          val navigation = event ?: return
          val context = fragment.context ?: return

          when (navigation) {
            is MyDiamondsViewModel.Event.RewardRequestStartProcessing -> {
              // Swaps the reward list and texts for the request created message.
              fragment.tvCashRewardTitle?.gone()
              fragment.tvCashRewardDescription?.gone()
              fragment.tvRequestCreated?.visible()
              fragment.recyclerViewCashRewards?.gone()
            }
            is MyDiamondsViewModel.Event.ShowToast -> Toast.makeText(context, navigation.message, Toast.LENGTH_LONG).show()
          }
        }
      }
    }
}
