/*
 * Ties a CountdownTimer to the timer view. At the start of a countdown, the view is made VISIBLE
 * through the binder's helper and then alpha-animated with true over 300 ms. At the end, it is
 * alpha-animated with false, and VersusInfoBarBinderEndCountdownAnimatorListener hides it once
 * that animation ends.
 */
package com.peltaza.app.feature.streams.versus.ui

import android.view.View
import android.widget.TextView
import com.peltaza.app.common.utils.time.CountdownTimer
import com.peltaza.app.ui.animAlpha

internal class VersusInfoBarBinderRoundTimerListener(
    private val binder: VersusInfoBarBinder,
    private val timerView: TextView
) : CountdownTimer.OnCountdownListner {
    override fun onStartCountdown() {
        binder.visibilityHelper.changeState(binder.activity, timerView, View.VISIBLE)
        timerView.animAlpha(true, 300L)
    }

    override fun onEndCountdown() {
        val listener = VersusInfoBarBinderEndCountdownAnimatorListener(
            binder,
            timerView
        )
        timerView.animAlpha(false, 300L, 0L, listener)
    }
}
