/*
 * Routes each value emitted to one shared Observer into one of nine screens. The constructor
 * overload used fixes an integer id, and onChanged branches on that id. Each branch casts the
 * stored target and the incoming value to that screen's types, then updates the screen: gallery
 * toasts and the crop container, boost sub-screen swaps, stream navigation and follow state,
 * incoming-likes navigation, gift display and tracking, privacy-policy text and buttons, checklist
 * items, and diamonds reward events. Nothing is kept between calls except the id and target, so
 * the emitted value's type must suit the branch or the cast throws.
 */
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
import com.peltaza.app.feature.streams.GalleryNavigationObserver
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
     * The primary constructor is private, so these overloads are the only way to pair an id with a
     * target, and that pairing is what keeps the casts in onChanged valid; for example, a
     * MyDiamondsFragment gets id 8 and lands in the else branch.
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
     * Branches 4, 6 and 7 cast to non-nullable types and throw on a null value; the other branches
     * accept null and either ignore it or pass it on.
     */
    override fun onChanged(value: Any?) {
      when (classId) {

        0 -> {
          val activity = target as GalleryActivity
          val state = value as GalleryUiState?

          when (state) {
            is GalleryUiState.ShowToastMessage -> {
              // The resource string is formatted with the view model's max select count turned
              // into text, so a limit of 10 fills "10" into the message's placeholder.
              Toast.makeText(activity, activity.getString(state.stringRes, activity.viewModel.maxSelectCount.toString()), Toast.LENGTH_LONG).show()
            }
            is GalleryUiState.StartUploadPhotos -> activity.returnToDestinationScreen()
            is GalleryUiState.InitPhotoCropContainer -> {
              val fm: FragmentManager = activity.supportFragmentManager
              val fragmentTransaction: FragmentTransaction = fm.beginTransaction()

              // The container is added only once; later emissions reselect the last crop fragment
              // rather than stacking a second container in the same view.
              if (activity.photoCropFragmentContainer == null) {
                // The Facebook check compares the activity's qualifier with the FACEBOOK qualifier
                // and reaches the new fragment under the "is_fb" argument.
                val isFacebook = activity.viewModelQualifier == GalleryQualifier.FACEBOOK.qualifier

                fragmentTransaction.add(
                  R.id.gallery_fragment_container,
                  PhotoCropFragmentContainer().withArguments("is_fb" to isFacebook),
                  "PhotoCropFragmentContainer"
                )
                // Putting the container on the back stack lets Back remove it, and
                // commitAllowingStateLoss lets the commit go ahead even after the activity has
                // saved its state.
                fragmentTransaction.addToBackStack("PhotoCropFragmentContainer")
                      .commitAllowingStateLoss()
              } else {
                // If no crop fragment index has been recorded yet, nothing is reselected.
                activity.photoCropFragmentContainer?.let { photoCropFragmentContainer ->
                  photoCropFragmentContainer.lastIndexOfCropPhotoFragment?.let { index ->
                    photoCropFragmentContainer.selectPhotoCropFragment(index)
                  }
                }
              }
            }
            is GalleryUiState.HidePhotoCropContainer -> {
              // Does nothing if the container was never created.
              activity.photoCropFragmentContainer?.hide()
            }
          }
        }

        1 -> {
          val fragment = target as BoostAsSubContainerFragment
          // A null screen is ignored, and each sub-screen passes itself to its fragment under
          // "ARG_TAG_SCREEN"; because the when is a statement, a screen that matches none of the
          // three cases changes nothing.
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

        // A new GalleryNavigationObserver is built on every emission and handles the navigation
        // value itself.
        2 -> GalleryNavigationObserver(target as LiveStreamActivity).onChanged(value as Navigation?)
        // The follow flag is passed on as is, null included.
        3 -> (target as StreamViewerFragment).onStreamerFollowed(value as Boolean?)

        4 -> {
          val fragment = target as IncomingLikesFragment
          val navigation: IncomingLikesViewModel.Navigation = value as IncomingLikesViewModel.Navigation

          fragment.handleNavigation(navigation)
        }

        5 -> {
          val activity = target as ThreadActivity
          val receivedGift: ReceivedGift? = value as ReceivedGift?

          activity.apply {
            // A null gift is ignored entirely, so neither the fullscreen display nor tracking
            // happens.
            if (receivedGift != null) {
              FullscreenGiftBinder.showFullScreenGift(this, receivedGift, showInShop = false)

              /**
               * Closes the profile gift fragment (gift shop) when the received gift asks for it
               * */
              if (receivedGift.hideGiftShop) {
                // Reading the fragment into a local lets the null and isAlive checks run on one
                // reference; dismissAllowingStateLoss avoids failing when state is already saved.
                val fragment = profileGiftsFragment

                if (fragment != null && fragment.isAlive()) {
                  profileGiftsFragment?.dismissAllowingStateLoss()
                }
              }

              // Only gifts that are not local are tracked, as a "show_gift_messages" event whose
              // JSON data holds the gift id under "type"; the request is enqueued asynchronously
              // with TrackingRequestCallback.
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

          // From API 24 the flag-taking overload is used; older devices fall back to the
          // deprecated one-argument form.
          val text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(content.text, Html.FROM_HTML_MODE_LEGACY)
          } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(content.text)
          }

          // fromHtml is declared to return Spanned; the cast to Spannable is what lets the loop
          // below remove and add spans in place.
          val spannable = text as Spannable
          spannable.run {
            // Without LinkMovementMethod the TextView would not pass taps to the clickable spans.
            activity.privacyPolicyTextView.movementMethod = LinkMovementMethod.getInstance()

            // Each URLSpan is swapped for a ClickableSpan over the same range that opens its url
            // with ACTION_VIEW from this activity.
            val urlSpansArr = getSpans(0, length, URLSpan::class.java)

            for (urlSpan in urlSpansArr) {
              val url = urlSpan.url
              val newUrlSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                  activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
              }
              // Start and end are read before removeSpan, since a removed span no longer reports
              // its position.
              val spanStart = getSpanStart(urlSpan)
              val spanEnd = getSpanEnd(urlSpan)
              removeSpan(urlSpan)
              // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
              setSpan(newUrlSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // The text is set only after every span has been replaced, so the view shows the
            // rewritten links.
            activity.privacyPolicyTextView.text = this
          }

          activity.privacyPolicyTitleTextView.text = content.title

          // find takes the first button with type 2; if none exists, firstButton keeps whatever
          // visibility it had.
          val acceptButton = content.buttons.find { it.type == 2 }

          if (acceptButton != null) {
            activity.firstButton.visibility = View.VISIBLE
            activity.firstButton.text = acceptButton.title
            activity.firstButton.setOnClickListener { activity.viewModel.agreeWithPrivacyPolicy(acceptButton.footerButtonType) }
          }

          // The first button of type 1 or 3 in list order wins, so with types [3, 1] the type-3
          // button fills secondButton.
          val cancelButton = content.buttons.find { it.type == 1 || it.type == 3 }

          if (cancelButton != null) {
            activity.secondButton.visibility = View.VISIBLE
            activity.secondButton.text = cancelButton.title
            activity.secondButton.setOnClickListener { activity.viewModel.refuseWithPrivacyPolicy(activity, cancelButton.footerButtonType) }
          }
        }

        7 -> {
          val fragment = target as ProfileCompletionChecklistFragment
          // Only the List type is checked at run time; List<Nothing> lets the items be handed to
          // submit whatever its element type is.
          @Suppress("UNCHECKED_CAST")
          val items = value as List<Nothing>

          fragment.adapter.let { (it as ProfileCompletionViewAdapter).submit(items) }
        }

        else -> {
          // The else branch catches id 8, the only id left after the cases above.
          val fragment = target as MyDiamondsFragment
          val event = value as MyDiamondsViewModel.Event?

          val navigation = event ?: return
          val context = fragment.context ?: return

          when (navigation) {
            is MyDiamondsViewModel.Event.RewardRequestStartProcessing -> {
              // The view references are nullable, so each hide or show is skipped when a view is
              // absent; the rewards title, description and list are hidden and the request-created
              // label is shown.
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
