/*
 * Owns the on-screen progress bar and the running countdown for accepting a live talk.
 * startAcceptTimer builds a timer that drives this object's bar and isRunning flag and calls
 * onFinish when time runs out, and stopAcceptTimer cancels it early. Showing and hiding fade the
 * bar, and its final visibility is applied through the pending-visibility helper once the fade
 * ends.
 */
package com.peltaza.app.feature.streams.livetalk

import android.animation.Animator
import android.app.Activity
import android.os.CountDownTimer
import android.view.View
import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.utils.PendingVisibilityHelper
import com.peltaza.app.ui.animAlpha
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.widget.progress.CompatQuizProgressBar

class LiveTalkTimerHelper(
    private val view: View,
    private val activity: Activity,
    private val visibilityHelper: PendingVisibilityHelper,
    val onFinish: (SimpleUser) -> Unit
) {

    internal var countDownTimer: CountDownTimer? = null

    var liveTalkTimerView: CompatQuizProgressBar = view.findViewById(R.id.liveTalkTimerProgressBar)

    /**
     * The timer writes this on each tick and on finish, and stopAcceptTimer clears it.
     */
    var isRunning: Boolean = false

    fun changeLiveTalkTimerVisibility(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        liveTalkTimerView.animAlpha(
            isVisible = visible,
            duration = 250L,
            delay = 0L,
            listener = object : AbstractImplAnimatorListener() {
                override fun onAnimationStart(animation: Animator?) {
                    // Each fade starts with the bar full, so a newly shown bar begins at 100.
                    liveTalkTimerView.setProgress(100)
                }

                override fun onAnimationEnd(animator: Animator?) {
                    visibilityHelper.changeState(activity, liveTalkTimerView, visibility)
                }
            }
        )
    }

    fun stopAcceptTimer() {
        changeLiveTalkTimerVisibility(false)
        countDownTimer?.cancel()
        countDownTimer = null
        isRunning = false
    }

    fun startAcceptTimer(liveTalkAcceptDuration: Long, simpleUser: SimpleUser) {
        countDownTimer = LiveTalkAcceptTimer(liveTalkAcceptDuration, this, simpleUser).start()
    }
}
