/*
 * Looks up the level header's views once and moves its progress bar toward a new value, either
 * animated or set at once.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.widget.LevelBadgeView
import com.peltaza.app.ui.widget.useravatars.PeltazaUserAvatarView

class MeLevelHeaderViewBinder(
    val itemView: View
) {
    val avatarView = itemView.findViewById<PeltazaUserAvatarView>(R.id.me_level_header_avatar)
    val nameView = itemView.findViewById<TextView>(R.id.me_level_header_name)
    val badgeView = itemView.findViewById<LevelBadgeView>(R.id.me_level_header_badge)
    val progressView = itemView.findViewById<ProgressBar>(R.id.me_level_header_progress)
    val progressTextView = itemView.findViewById<TextView>(R.id.me_level_header_progress_text)

    /**
     * Holds the most recent animator; each call to animateUpdateLevelProgress replaces it.
     */
    var progressAnim: ObjectAnimator? = null

    /**
     * A value above the bar's maximum jumps straight to the maximum with no animation. Any other
     * value, including one below the current progress, animates from the current progress over 300
     * ms. With max 100 and progress 40, a value of 70 animates from 40 to 70, while 120 sets 100
     * at once.
     */
    fun animateUpdateLevelProgress(nextProgress: Int) {
        if (nextProgress > progressView.max) {
            progressView.progress = progressView.max
            return
        }
        progressAnim = ObjectAnimator.ofInt(progressView, "progress", progressView.progress, nextProgress).apply {
            addListener(object : AbstractImplAnimatorListener() {
                // Writes the target again when the animation ends or is cancelled, so the bar
                // finishes exactly on nextProgress.
                override fun onAnimationEnd(animation: Animator) {
                    progressView.progress = nextProgress
                }
            })
        }
        progressAnim?.duration = 300
        progressAnim?.start()
    }

}
