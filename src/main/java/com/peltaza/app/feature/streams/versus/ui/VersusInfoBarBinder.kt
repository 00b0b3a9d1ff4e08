/*
 * Holds optional references to the versus bar's views (timer, two scores with their counter
 * binders, icon and the two medal rows), which are assigned from outside, and every method skips
 * any view that is still null. A score update first makes its view VISIBLE through the shared
 * visibilityHelper and then passes the value to its counter binder. Medals are added as ImageViews
 * that all reuse one lazily built white-tinted drawable, and clearRoundWins removes them again.
 * stopRoundTimer cancels the countdown and then hides the timer view, either at once or after a
 * 300 ms alpha animation.
 */
package com.peltaza.app.feature.streams.versus.ui

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.SimpleColorFilter
import com.peltaza.app.R
import com.peltaza.app.common.utils.time.CountdownTimer
import com.peltaza.app.feature.streams.utils.PendingVisibilityHelper
import com.peltaza.app.ui.CounterTextBinder
import com.peltaza.app.ui.animAlpha
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener

class VersusInfoBarBinder(val activity: FragmentActivity) {

    /**
     * The timer listener classes reach this helper through the binder, so changes to the timer
     * view's visibility go through this one instance.
     */
    val visibilityHelper = PendingVisibilityHelper()

    var timerView: TextView? = null
    var countdownTimer: CountdownTimer? = null
    var leftScore: TextView? = null
    var leftCounterTextBinder: CounterTextBinder? = null
    var rightScore: TextView? = null
    var rightCounterTextBinder: CounterTextBinder? = null
    var streamVersusIcon: ImageView? = null
    var streamVersusLeftMedals: LinearLayout? = null
    var streamVersusRightMedals: LinearLayout? = null
    /**
     * Built on the first medal and reused for every medal icon as a single Drawable with a white
     * SimpleColorFilter; if the resource is missing, the elvis throws IllegalArgumentException on
     * that first incrementMedal call.
     */
    val medalDrawable by lazy {
        ContextCompat.getDrawable(activity, R.drawable.ic_versus_medal)?.apply {
            this.colorFilter = SimpleColorFilter(ContextCompat.getColor(activity, R.color.white))
        }
            ?: throw IllegalArgumentException("Required value was null.")
    }

    /**
     * Each call appends one icon, so a row's child count equals the medals added since the last
     * clearRoundWins; a null row is ignored.
     */
    fun incrementMedal(frameLayout: LinearLayout?) {
        if (frameLayout === null) return

        val medalIcon = ImageView(frameLayout.context)
        medalIcon.setImageDrawable(medalDrawable)
        frameLayout.addView(medalIcon)
    }

    fun updateScoreLeft(score: Int) {
        leftScore?.let { visibilityHelper.changeState(activity, it, View.VISIBLE) }
        // The flag is true only for a score of 0, so a reset calls update(0, true) and a score of
        // 3 calls update(3, false).
        leftCounterTextBinder?.update(score, score == 0)
    }

    fun updateScoreRight(score: Int) {
        rightScore?.let { visibilityHelper.changeState(activity, it, View.VISIBLE) }
        rightCounterTextBinder?.update(score, score == 0)
    }


    /**
     * Passing true restores full opacity 1.0 and false dims both scores and both medal rows to
     * 0.2; the timer and icon keep their alpha.
     */
    fun setScoreShadeTransparent(activate: Boolean) {
        val alpha = if (activate) 1.0F else 0.2F
        listOf(
            leftScore,
            streamVersusLeftMedals,
            rightScore,
            streamVersusRightMedals
        ).forEach { it?.setAlpha(alpha) }
    }

    /**
     * Sets GONE directly instead of going through visibilityHelper, unlike the other methods.
     */
    fun hideAllViews() {
        leftScore?.visibility = View.GONE
        rightScore?.visibility = View.GONE
        streamVersusIcon?.visibility = View.GONE
        timerView?.visibility = View.GONE
        streamVersusLeftMedals?.visibility = View.GONE
        streamVersusRightMedals?.visibility = View.GONE
    }

    fun clearRoundWins() {
        streamVersusLeftMedals?.removeAllViews()
        streamVersusRightMedals?.removeAllViews()
    }

    fun stopRoundTimer(immediately: Boolean) {
        // Cancelling comes before the null check, so the countdown stops even when no timer view
        // is bound.
        countdownTimer?.cancel()
        val timerView = timerView ?: return

        if (immediately) {
            visibilityHelper.changeState(activity, timerView, View.INVISIBLE)
        } else {
            // INVISIBLE is applied only when the 300 ms alpha animation ends, and the callback
            // ignores isCancel, so a cancelled animation hides the view too.
            timerView.animAlpha(
                false,
                300L,
                0L,
                object : AbstractImplAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator, isCancel: Boolean) {
                        visibilityHelper.changeState(activity, timerView, View.INVISIBLE)
                    }
                })
        }
    }
}
