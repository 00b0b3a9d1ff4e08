/*
 * Counts a shared integer down once per tick of a 4-second, 1-second-interval timer, writing it
 * into the round title and calling animEnd when the timer finishes.
 */
package com.peltaza.app.feature.streams.versus.ui

import android.os.CountDownTimer
import android.widget.TextView
import com.peltaza.app.R
import kotlin.jvm.internal.Ref

internal class VersusRoundCountTimer(
    private val count: Ref.IntRef,
    private val binder: VersusRoundInfoBinder,
    private val animEnd: () -> Unit
) : CountDownTimer(4000L, 1000L) {

    override fun onFinish() {
        animEnd()
    }

    override fun onTick(millisUntilFinished: Long) {
        // The decrement is written back to the shared Ref. Starting at 3, successive ticks show
        // "2", "1" and then the go text.
        val c = --count.element
        if (c != 0) {
            binder.versusRoundTitle?.text = c.toString()
        } else {
            binder.versusRoundTitle?.text = binder.context.getString(R.string.versus_go)
        }
    }
}
