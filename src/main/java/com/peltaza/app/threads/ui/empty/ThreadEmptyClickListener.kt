/*
 * Lets one View.OnClickListener class serve several unrelated screens: each constructor stores a
 * target object and fixes a numeric id, and onClick switches on that id to cast the target back
 * and run the matching action. Every constructor sets the id and target together, which is what
 * keeps the casts in onClick valid. Id 8 has no explicit branch and falls to the else case, which
 * handles the date picker.
 */
package com.peltaza.app.threads.ui.empty

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.feature.streams.fragments.streamer.StreamFeaturePromoDialogFragment
import com.peltaza.app.kasha.motion.MotionHorizontalFragment
import com.peltaza.app.presentation.ui.activities.country.NotAvailableCountryActivity
import com.peltaza.app.presentation.ui.fragments.InputEditorFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.delete.DeleteFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.delete.DeleteAccountClick
import com.peltaza.app.presentation.ui.fragments.me.settings.delete.DeleteSelectFragment
import com.peltaza.app.presentation.ui.fragments.videoview.VideoViewFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.settings.notifications.snooze.NotificationsSnoozeFragment
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

/** Shared click listener; [widgetClickId] selects which handler runs for [widgetClickTarget]. */
class ThreadEmptyClickListener : View.OnClickListener {
    /**
     * Object the handler acts on; its runtime type must match the branch chosen by widgetClickId,
     * or onClick throws ClassCastException.
     */
    private val widgetClickTarget: Any
    private val widgetClickId: Int

    override fun onClick(view: View) {
        when (widgetClickId) {
            // Forwards the tap as if it were on R.id.imageView to the creator's callback; nothing
            // happens when that callback is null.
            0 -> (widgetClickTarget as ThreadEmptyCreator).mCallbackListener?.onClick(R.id.imageView)
            1 -> {
                val fragment = widgetClickTarget as StreamFeaturePromoDialogFragment
                // On the last page the button closes the dialog; otherwise it tracks the click and
                // scrolls to the next page.
                if (fragment.lastPage) {
                    fragment.dismissAllowingStateLoss()
                } else {
                    fragment.viewModel.trackingHelper.trackClickWithData(fragment.trackNextClick())
                    val manager = fragment.recyclerView.layoutManager as? LinearLayoutManager
                    // When no item is fully visible this is RecyclerView.NO_POSITION (-1), which
                    // passes the bound check below and scrolls to item 0.
                    val position = manager?.findFirstCompletelyVisibleItemPosition()
                    if (position != null) {
                        val lastIndex = fragment.recyclerView.adapter?.itemCount?.minus(1)
                        // Example: with 4 items lastIndex is 3, so from position 2 it scrolls to
                        // 3, and at position 3 it does nothing.
                        if (lastIndex != null && position < lastIndex) {
                            fragment.recyclerView.smoothScrollToPosition(position + 1)
                        }
                    }
                }
            }
            2 -> (widgetClickTarget as MotionHorizontalFragment).onCloseClick(view)
            3 -> {
                val activity = widgetClickTarget as NotAvailableCountryActivity
                // Records the notify-me tap as a device event; enqueue runs the request
                // asynchronously.
                activity.mTrackService.trackEventByDevice("click_notAvailableInYourCountry_notifyMe")
                    .enqueue(TrackingRequestCallback)
                val title = activity.resources.getString(R.string.country_not_available_country_content)
                val hint = activity.resources.getString(R.string.country_enter_email)
                // Arguments for the editor: prompt text, hint, a length of 255 and an email input
                // type.
                val bundle = Bundle()
                bundle.putString("title", title)
                bundle.putString("hint", hint)
                bundle.putInt("length", 255)
                bundle.putString("inputType", "email")
                val fragment = InputEditorFragment()
                fragment.arguments = bundle
                // The activity is set as the editor's onEdited receiver.
                fragment.onEdited = activity
                // Slides in over content_frame and goes on the back stack, so Back pops the
                // editor; allowing state loss lets the commit proceed even after state is saved.
                activity.supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right
                    )
                    .add(R.id.content_frame, fragment, "InputEditorFragment")
                    .addToBackStack("javaClass")
                    .commitAllowingStateLoss()
            }
            4 -> {
                // Function types are erased at runtime, so this cast is unchecked; only the (View)
                // -> Unit constructor sets id 4.
                @Suppress("UNCHECKED_CAST")
                val onClickListener = widgetClickTarget as (View) -> Unit
                onClickListener.invoke(view)
            }
            // DeleteFragment's "delete account" is its own click class.
            5 -> DeleteAccountClick(widgetClickTarget as DeleteFragment).onClick(view)
            6 -> (widgetClickTarget as VideoViewFragment).onCloseClick()
            // Sends Back to the host activity; does nothing if the fragment is detached.
            7 -> (widgetClickTarget as NotificationsSnoozeFragment).activity?.onBackPressed()
            else -> {
                val dialog = widgetClickTarget as DatePickerDialog
                dialog.tryVibrate()
                dialog.dialog?.cancel()
            }
        }
    }

    constructor(onClickListener: (View) -> Unit) {
        widgetClickTarget = onClickListener
        widgetClickId = 4
    }

    constructor(deleteFragment: DeleteFragment) {
        widgetClickTarget = deleteFragment
        widgetClickId = 5
    }

    constructor(videoViewFragment: VideoViewFragment) {
        widgetClickTarget = videoViewFragment
        widgetClickId = 6
    }

    constructor(notificationsSnoozeFragment: NotificationsSnoozeFragment) {
        widgetClickTarget = notificationsSnoozeFragment
        widgetClickId = 7
    }

    constructor(datePickerDialog: DatePickerDialog) {
        widgetClickTarget = datePickerDialog
        widgetClickId = 8
    }

    constructor(streamFeaturePromoDialogFragment: StreamFeaturePromoDialogFragment) {
        widgetClickTarget = streamFeaturePromoDialogFragment
        widgetClickId = 1
    }

    constructor(motionHorizontalFragment: MotionHorizontalFragment) {
        widgetClickTarget = motionHorizontalFragment
        widgetClickId = 2
    }

    constructor(notAvailableCountryActivity: NotAvailableCountryActivity) {
        widgetClickTarget = notAvailableCountryActivity
        widgetClickId = 3
    }

    constructor(threadEmptyCreator: ThreadEmptyCreator) {
        widgetClickTarget = threadEmptyCreator
        widgetClickId = 0
    }
}
