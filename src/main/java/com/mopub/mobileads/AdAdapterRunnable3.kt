/*
 * Wraps one of several single-receiver tasks in a Runnable, keyed by the classId that each public
 * constructor fixes. run() casts first back to the receiver type and carries out one step on it.
 * The steps include showing a progress bar, resetting a timer label, starting a card's player,
 * refreshing an installation registration and reporting an ad load.
 */
package com.mopub.mobileads

import androidx.compose.material.ripple.RippleHostView
import androidx.compose.ui.platform.AndroidComposeView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.room.InvalidationTracker
import com.peltaza.app.common.utils.time.TimerHelper
import com.peltaza.app.finder.scrollablefinder.card.ScrollableUserCardView
import com.google.firebase.installations.FirebaseInstallations
import java.util.Arrays

// Each constructor picks one bundled task through classId; run() dispatches on it.
class AdAdapterRunnable3 private constructor(val classId: Int, val first: Any) : Runnable {
    constructor(adapter: AdAdapter) : this(0, adapter)
    constructor(view: RippleHostView) : this(1, view)
    constructor(view: AndroidComposeView) : this(2, view)
    constructor(bar: ContentLoadingProgressBar) : this(3, bar)
    constructor(helper: TimerHelper) : this(5, helper)
    constructor(view: ScrollableUserCardView) : this(6, view)
    constructor(installations: FirebaseInstallations) : this(7, installations)

    override fun run() {
        when (this.classId) {
            1 -> {
                val first = this.first as RippleHostView
                RippleHostView.`$r8$lambda$Xdb_1Gc1JGZel2dMr_C_hEFI5_M`(first)
            }
            2 -> {
                val first = this.first as AndroidComposeView
                AndroidComposeView.systemPropertiesClass
                // The hover-exit flag is cleared first. The stored previous event must then exist,
                // or the !! throws, and must still be a hover-exit event (masked action 10, as the
                // message says), or the check throws. Only after both checks is the event sent
                // again.
                first.hoverExitReceived = false
                val previousMotionEvent2 = first.previousMotionEvent
                previousMotionEvent2!!
                if (previousMotionEvent2.actionMasked != 10) {
                    throw IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.")
                }
                first.sendMotionEvent(previousMotionEvent2)
            }
            3 -> {
                val first = this.first as ContentLoadingProgressBar
                val currentTimeMillis = System.currentTimeMillis()
                // 0 is the value of View.VISIBLE, so this shows the bar at once.
                first.setVisibility(0)
            }
            4 -> {
                val first = this.first as InvalidationTracker
                synchronized(first) {
                    first.mInitialized = false
                    val observedTableTracker = first.mObservedTableTracker
                    synchronized(observedTableTracker) {
                        Arrays.fill(observedTableTracker.mTriggerStates, false)
                        observedTableTracker.mNeedsSync = true
                    }
                }
            }
            5 -> {
                val first = this.first as TimerHelper
                // The label format follows the flag: with withMilisec true it reads 00:00,00,
                // otherwise 00:00.
                first.timerTextView.text = if (first.withMilisec) "00:00,00" else "00:00"
            }
            6 -> {
                val first = this.first as ScrollableUserCardView
                // If no player view holder is found, the safe call skips play() and nothing
                // starts.
                first.findPlayerViewHolder()?.play()
            }
            7 -> {
                val first = this.first as FirebaseInstallations
                FirebaseInstallations.lockGenerateFid
                // The same false argument is passed on every run of this task.
                first.doRegistrationOrRefresh(false)
            }
            else -> {
                // classId 0, set by the AdAdapter constructor, falls to this else branch; with no
                // load listener the success callback is skipped.
                val first = this.first as AdAdapter
                first.mLoadListener?.onAdLoaded()
            }
        }
    }
}
