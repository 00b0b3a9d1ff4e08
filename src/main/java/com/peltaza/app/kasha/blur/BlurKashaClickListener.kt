/*
 * Routes clicks from eleven unrelated screens through one View.OnClickListener type. Each
 * constructor stores its argument with a fixed integer tag, and onClick switches on that tag,
 * casts the stored object back to the type it came from and runs that type's handler. Tag and
 * object are set together once and never change, so one listener instance always runs the same
 * branch. Any tag outside 0 through 9 falls into the last branch, which only the TimePickerDialog
 * constructor reaches.
 */
package com.peltaza.app.kasha.blur

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.data.events.DialogsEvents
import com.peltaza.app.editprofile.photos.EditPhotoBottomSheetDialog
import com.peltaza.app.feature.streams.fragments.viewer.StreamViewerFragment
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.activities.feedback.fragments.CancellationReasonFragment
import com.peltaza.app.presentation.ui.activities.thread.holders.VideoMessageLeftHolder
import com.peltaza.app.presentation.ui.fragments.complaint.ComplaintStep2Fragment
import com.peltaza.app.presentation.ui.fragments.complaint.ComplaintStep3Fragment
import com.peltaza.app.presentation.ui.fragments.me.ideas.create.IdeasCreateFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.delete.DeleteQuoteFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.videocall.fragments.VideoCallFragment
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import kotlinx.coroutines.launch

class BlurKashaClickListener : View.OnClickListener {
    // Selects which of the captured click handlers runs in onClick.
    private val classId: Int
    /**
     * Holds the constructor argument as Any; onClick casts it back according to classId, so the
     * tag and the stored object's type must stay paired.
     */
    private val captured: Any

    /**
     * Each constructor pairs one argument type with one tag; a new captured type needs both a new
     * tag and a matching branch in onClick.
     */
    constructor(fragment: BlurKashaFragment) {
        this.classId = 0
        this.captured = fragment
    }
    constructor(dialog: EditPhotoBottomSheetDialog) {
        this.classId = 1
        this.captured = dialog
    }
    constructor(view: View) {
        this.classId = 2
        this.captured = view
    }
    constructor(fragment: StreamViewerFragment) {
        this.classId = 3
        this.captured = fragment
    }
    constructor(fragment: CancellationReasonFragment) {
        this.classId = 4
        this.captured = fragment
    }
    constructor(holder: VideoMessageLeftHolder) {
        this.classId = 5
        this.captured = holder
    }
    constructor(fragment: ComplaintStep2Fragment) {
        this.classId = 6
        this.captured = fragment
    }
    constructor(fragment: IdeasCreateFragment) {
        this.classId = 7
        this.captured = fragment
    }
    constructor(fragment: DeleteQuoteFragment) {
        this.classId = 8
        this.captured = fragment
    }
    constructor(fragment: VideoCallFragment) {
        this.classId = 9
        this.captured = fragment
    }
    constructor(dialog: TimePickerDialog) {
        this.classId = 10
        this.captured = dialog
    }

    override fun onClick(view: View) {
        // The clicked view is used only in branches 0 and 2; every other branch acts on the
        // captured object alone.
        when (classId) {
            0 -> BlurKashaFragment.handleClick(captured as BlurKashaFragment, view)
            1 -> {
                val dialog = captured as EditPhotoBottomSheetDialog
                val listener = dialog.mOnEditPhotoListener
                if (listener != null) {
                    // The delete callback receives the image index before dismiss runs; the dialog
                    // is dismissed even when no listener is set.
                    listener.onDelete(dialog.imageIndex)
                }
                dialog.dismiss()
            }
            // The keyboard is closed using the clicked view's context, with the captured view
            // passed as the target.
            2 -> closeKeyBoard(view.context, captured as View)
            3 -> {
                val fragment = captured as StreamViewerFragment
                // The flag is flipped first so that updateVolume applies the new state.
                fragment.volumeOn = !fragment.volumeOn
                fragment.updateVolume()
            }
            4 -> {
                val fragment = captured as CancellationReasonFragment
                val router = fragment.router
                if (router != null) {
                    router.clearStackFragment()
                }
            }
            5 -> {
                val holder = captured as VideoMessageLeftHolder
                val videoObj = holder.videoObj
                if (videoObj != null) {
                    val player = videoObj.simpleExoPlayer
                    // Volume toggles between exactly 1 and 0; any other level, for example 0.5,
                    // counts as not full and is raised to 1.
                    if (player.volume == 1f) {
                        player.volume = 0f
                        videoObj.audio.setImageResource(R.drawable.ic_volume_off_white_24px)
                    } else {
                        player.volume = 1f
                        videoObj.audio.setImageResource(R.drawable.ic_volume_up_white_24px)
                        // Only the unmute path notifies the listener that playback started.
                        val listener = holder.listener
                        if (listener != null) {
                            listener.onVideoPlay()
                        }
                    }
                    // This loop runs after either toggle and mutes every adapter player that is
                    // not the same object as holder.mSimpleExoPlayer, also setting its icon to
                    // volume off.
                    for (videoMessageObj in holder.threadAdapter.videoObjs) {
                        if (holder.mSimpleExoPlayer != videoMessageObj.simpleExoPlayer) {
                            videoMessageObj.simpleExoPlayer.volume = 0f
                            videoMessageObj.audio.setImageResource(R.drawable.ic_volume_off_white_24px)
                        }
                    }
                }
            }
            6 -> (captured as ComplaintStep2Fragment).send()
            7 -> {
                val fragment = captured as IdeasCreateFragment
                // The tracking event is queued before the keyboard closes and the fragment stack
                // is cleared.
                fragment.trackService.trackEvent("click_FeatureRequests_AddNew_back").enqueue(TrackingRequestCallback)
                val activity = fragment.activity
                // The keyboard is closed only while the fragment has an activity.
                if (activity != null) {
                    closeKeyBoard(activity, fragment.edInput)
                }
                (fragment.activity as Router).clearStackFragment()
            }
            8 -> {
                (captured as DeleteQuoteFragment).onProceedClick()
            }
            9 -> {
                val fragment = captured as VideoCallFragment
                // The click is tracked even when there is no local video control, in which case
                // the camera switch is skipped.
                fragment.viewModel.trackClick("videoCall_turn")
                val localVideoControll = fragment.localVideoControll
                if (localVideoControll != null) {
                    localVideoControll.switchCamera()
                }
            }
            else -> {
                // Reached for tag 10 and for any unknown tag.
                val dialog = captured as TimePickerDialog
                // Typed time is committed only in keyboard mode when it is fully legal; otherwise
                // tryVibrate runs instead. In both cases the callback then receives the picker's
                // current hours, minutes and seconds, and the dialog is dismissed.
                if (dialog.mInKbMode && dialog.isTypedTimeFullyLegal()) {
                    dialog.finishKbMode(false)
                } else {
                    dialog.tryVibrate()
                }
                val callback = dialog.mCallback
                if (callback != null) {
                    callback.onTimeSet(dialog, dialog.mTimePicker.hours, dialog.mTimePicker.minutes, dialog.mTimePicker.seconds)
                }
                dialog.dismissInternal(false, false)
            }
        }
    }
}
