/*
 * Bundles seven unrelated deferred actions into one Runnable type. Each public constructor records
 * a case number with a target object and an integer. run switches on the case, casts the target
 * back and applies the integer to it as a loader argument, progress value, list or tab position,
 * focus-change code, audio session id or page position. Nothing happens at construction, so the
 * target's state is read only when run executes.
 */
package com.peltaza.app.billing.googlev4.v4

import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager

import com.peltaza.app.compatibility.presentation.result.ui.QuizResultAdapter
import com.peltaza.app.feature.streams.adapters.list.AffichesListViewHolder
import com.peltaza.app.feature.streams.fragments.streamer.ViewersWithGiftsDialogFragment
import com.google.android.exoplayer2.AudioFocusManager
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.util.Util
import com.wdullaer.materialdatetimepicker.date.DayPickerGroup
import com.wdullaer.materialdatetimepicker.date.DayPickerView

/**
 * Because the primary constructor is private, classId is always 0 to 6 and always matches the
 * target's type, which run relies on for its casts.
 */
class GoogleBillingV4ExternalSyntheticLambda2 private constructor(
    val classId: Int,
    val target: Any,
    val index: Int
) : Runnable {
    constructor(googleBillingV4: GoogleBillingV4, i: Int) : this(0, googleBillingV4, i)
    constructor(progressView: QuizResultAdapter.ProgressView, i: Int) : this(1, progressView, i)
    constructor(affichesListViewHolder: AffichesListViewHolder, i: Int) : this(2, affichesListViewHolder, i)
    constructor(viewersWithGiftsDialogFragment: ViewersWithGiftsDialogFragment, i: Int) : this(3, viewersWithGiftsDialogFragment, i)
    constructor(audioFocusListener: AudioFocusManager.AudioFocusListener, i: Int) : this(4, audioFocusListener, i)
    constructor(eventDispatcher: AudioRendererEventListener.EventDispatcher, i: Int) : this(5, eventDispatcher, i)
    constructor(dayPickerView: DayPickerView, i: Int) : this(6, dayPickerView, i)

    override fun run() {
        when (classId) {
            0 -> {
                val location = (target as GoogleBillingV4)
                val index = index
                // Shows the billing loader only while an activity is attached; with a null
                // activity the task does nothing. The loader style is read from the billing object
                // at run time.
                location.activity?.let {
                    location.appBridge.showBillingLoader(index, it, location.loaderStyleForKasha, 0)
                }
            }
            1 -> {
                val holder = (target as QuizResultAdapter.ProgressView)
                val index = index
                val progressBar = holder.progressBar
                // The integer is applied directly as the bar's progress value.
                progressBar.setProgress(index)
            }
            2 -> {
                val holder = (target as AffichesListViewHolder)
                val index = index
                // Animated scroll to the adapter position given by the integer.
                holder.recycler.smoothScrollToPosition(index)
            }
            3 -> {
                val fragment = (target as ViewersWithGiftsDialogFragment)
                val index = index
                val tabLayout = fragment.tabLayout
                val tabAt = tabLayout.getTabAt(index)
                // getTabAt yields null for a position outside the tab range, so an out-of-range
                // integer is silently ignored.
                if (tabAt != null) {
                    tabAt.select()
                }
            }
            4 -> {
                val listener = (target as AudioFocusManager.AudioFocusListener)
                val index = index
                val audioFocusManager = listener.`this$0`
                // Maps the incoming code to a stored focus state: -3 to 3, -2 to 2, -1 to -1 and 1
                // to 1. Any other code is logged and the run ends with no state change.
                if (index != -3) {
                    if (index != -2) {
                        if (index != -1) {
                            if (index != 1) {
                                Log.w("AudioFocusManager", "Unknown focus change type: $index")
                                return
                            } else {
                                audioFocusManager.audioFocusState = 1
                            }
                        } else {
                            audioFocusManager.audioFocusState = -1
                        }
                    } else {
                        audioFocusManager.audioFocusState = 2
                    }
                } else {
                    audioFocusManager.audioFocusState = 3
                }
                val focusState = audioFocusManager.audioFocusState
                // Acts on the new state: -1 sends command -1 to the player and abandons focus, 1
                // sends command 1, 2 sends command 0, and 3 sends no command.
                if (focusState == -1) {
                    val playerControl = audioFocusManager.playerControl
                    val componentListener = playerControl as SimpleExoPlayer.ComponentListener
                    componentListener.executePlayerCommand(-1)
                    audioFocusManager.abandonAudioFocus(true)
                } else if (focusState != 0) {
                    if (focusState == 1) {
                        val playerControl2 = audioFocusManager.playerControl
                        val componentListener2 = playerControl2 as SimpleExoPlayer.ComponentListener
                        componentListener2.executePlayerCommand(1)
                    } else if (focusState != 2) {
                        if (focusState != 3) {
                            throw IllegalStateException("Unknown audio focus state: ${audioFocusManager.audioFocusState}")
                        }
                    } else {
                        val playerControl3 = audioFocusManager.playerControl
                        val componentListener3 = playerControl3 as SimpleExoPlayer.ComponentListener
                        componentListener3.executePlayerCommand(0)
                    }
                }
                // Only state 3 scales the volume down. Example: code -3 sets state 3 and
                // multiplier 0.2. If the previous multiplier was 1.0, the renderers get the new
                // volume; otherwise nothing is re-sent.
                val volumeMultiplier = if (audioFocusManager.audioFocusState == 3) 0.2f else 1.0f
                if (audioFocusManager.volumeMultiplier != volumeMultiplier) {
                    audioFocusManager.volumeMultiplier = volumeMultiplier
                    val playerControl4 = audioFocusManager.playerControl
                    val componentListener4 = playerControl4 as SimpleExoPlayer.ComponentListener
                    componentListener4.`this$0`.sendVolumeToRenderers()
                }
            }
            5 -> {
                val dispatcher = (target as AudioRendererEventListener.EventDispatcher)
                // Here the integer is an audio session id, forwarded to the dispatcher's listener.
                val sessionId = index
                val audioRendererEventListener = dispatcher.listener
                val sdkInt = Util.SDK_INT
                audioRendererEventListener.onAudioSessionId(sessionId)
            }
            6 -> {
                val view = (target as DayPickerView)
                val index = index
                val linearLayoutManager = (view.layoutManager as LinearLayoutManager)
                // Places the page at the integer position at the top with no offset, then restores
                // accessibility focus to the selected day.
                linearLayoutManager.scrollToPositionWithOffset(index, 0)
                view.restoreAccessibilityFocus(view.mSelectedDay)
                val pageListener = view.pageListener
                // The page listener is optional, but when set it must be a DayPickerGroup, since
                // it is cast before being told the page changed.
                if (pageListener != null) {
                    (pageListener as DayPickerGroup).onPageChanged(index)
                }
            }
        }
    }
}
