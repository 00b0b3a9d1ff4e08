/*
 * Holds the nullable views of the versus round overlay and the countdown timer that writes into
 * its title. Each method null-checks its view, so a call made before the views are assigned has no
 * effect. Showing the shadow starts its alpha animation and makes it visible straight away. Hiding
 * it marks it gone only when the 300 ms alpha animation ends.
 */
package com.peltaza.app.feature.streams.versus.ui

import android.animation.Animator
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import com.peltaza.app.ui.animAlpha
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import timber.log.Timber

class VersusRoundInfoBinder(val context: Context) {
    var versusRoundStateTitle: TextView? = null
    var versusRoundCenterIcon: ImageView? = null

    var versusStateShadow: View? = null

    var versusRoundTitle: TextView? = null
    var versusStreamerStatBlock: ViewGroup? = null
    var versusOpponentStatBlock: ViewGroup? = null

    /**
     * Kept so the running countdown can be reached later; nothing in this class starts or cancels
     * it.
     */
    var roundCountdownStart: CountDownTimer? = null

    fun hideShadow() {
        Timber.i("hideShadow")
        versusStateShadow?.let {
            it.animAlpha(false, duration = 300, listener = object : AbstractImplAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    Timber.i("hideShadow::onAnimationEnd")
                    // The field is read again rather than reusing it, so gone() is skipped if the
                    // field was cleared during the animation.
                    versusStateShadow?.let { shadow ->
                        shadow.gone()
                    }
                }
            })
        }
    }

    fun hideStateTitle() {
        versusRoundStateTitle?.let { title ->
            title.gone()
        }
    }

    fun showShadow() {
        versusStateShadow?.let {
            it.animAlpha(true)
        }
        versusStateShadow?.let {
            it.visible()
        }
    }

    fun updateVersusRoundStateTitle(@StringRes titleRes: Int) {
        versusRoundStateTitle?.run {
            text = context.getString(titleRes)
            // The text is set before the view fades from fully transparent to opaque over 300 ms.
            animAlpha(from = 0f, to = 1f, duration = 300, listener = null)
            visible()
        }
    }
}
