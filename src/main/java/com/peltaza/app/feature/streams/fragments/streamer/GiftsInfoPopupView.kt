/*
 * Full-width popup showing the gift points value and an info button. Its content starts invisible
 * and turns visible just after the window is shown. On dismiss the content slides down over 300
 * ms, and only when that slide ends is the window really closed.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.peltaza.app.R
import com.peltaza.app.ui.doOnEnd
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible

internal class GiftsInfoPopupView(context: Context) : PopupWindow() {

    val giftPointsValue: TextView
    /**
     * True from the start of the exit slide until it ends.
     */
    private var isDismissed: Boolean = false

    init {
        val root = View.inflate(context, R.layout.streams_gifts_popup_info, null)
        giftPointsValue = root.findViewById(R.id.giftPointsValue)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = context.resources.getDimension(R.dimen.gift_info_height).toInt()
        contentView = root
        contentView.invisible()
    }

    /**
     * The info button asks for the points explanation.
     */
    fun onInfoClick(action: () -> Unit) {
        // Each call replaces the previous click listener, so only the latest action runs.
        contentView.findViewById<View>(R.id.giftPointsInfo).setOnClickListener { action() }
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        // Posted so the content turns visible on a later pass of the UI thread, after the window
        // is attached.
        contentView.post {
            contentView.visible()
        }
    }

    override fun dismiss() {
        if (isDismissed) return
        // Slide the content out first; the window itself is dismissed when the transition ends
        val transition = Slide(Gravity.BOTTOM).apply {
            duration = 300
            // Clears the flag before the real dismiss, so the popup can be shown and dismissed
            // again later.
            doOnEnd {
                isDismissed = false
                super@GiftsInfoPopupView.dismiss()
            }
            addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition) {
                    isDismissed = true
                    transition.removeListener(this)
                }

                override fun onTransitionEnd(transition: Transition) {
                }

                override fun onTransitionCancel(transition: Transition) {

                }

                override fun onTransitionPause(transition: Transition) {

                }

                override fun onTransitionResume(transition: Transition) {

                }

            })
        }
        TransitionManager.beginDelayedTransition(
            contentView as ViewGroup,
            transition
        )
        // This visibility change inside the delayed transition is what the slide animates; without
        // it no transition would run.
        contentView.invisible()
    }
}
