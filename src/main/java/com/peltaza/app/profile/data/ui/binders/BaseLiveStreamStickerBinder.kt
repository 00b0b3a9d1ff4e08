/*
 * Shows a pulsing live-stream sticker on a list item when the user's badges contain a LIVE_STREAM
 * badge, and hides it otherwise. bind can run many times on the same recycled view, so each call
 * first clears the previous pulse animation. It then inflates the stub on demand, loads the avatar
 * and wires the join button. Callers learn from the return value whether the sticker is shown.
 */
package com.peltaza.app.profile.data.ui.binders

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.ViewStub
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.peltaza.app.R
import com.peltaza.app.badge.AccentBadgesTopResponse
import com.peltaza.app.badge.Badge
import com.peltaza.app.badge.BadgeType
import com.peltaza.app.ui.anko.onSingleClick

open class BaseLiveStreamStickerBinder(val itemView: View) {

    /**
     * The stub is found once. After the first inflation, setting visibility on this stub object is
     * passed to the inflated layout, so later calls can still show or hide it.
     */
    private val stickerStub = itemView.findViewById<ViewStub>(R.id.cardUserLiveStreamStickerStub)

    private var userAvatar: AppCompatImageView? = null
    private var bgPulse: View? = null
    private var btnJoin: View? = null
    private var scaleDown: ObjectAnimator? = null

    fun bind(
        userId: Long,
        avatar: String?,
        badges: AccentBadgesTopResponse?,
        onAppeared: (Badge, Long) -> Unit,
        onBadgeChosen: (Badge, Long) -> Unit
    ): Boolean {
        // Uses the first LIVE_STREAM badge; null badges or a null list leave this null, which
        // hides the sticker.
        val liveStreamBadge = badges?.badges?.find { badge -> badge.type == BadgeType.LIVE_STREAM }

        // Resets the pulse before rebinding so that a recycled row does not keep an animation or a
        // 1.2 scale from an earlier user.
        scaleDown?.cancel()
        scaleDown = null
        bgPulse?.scaleX = 1f
        bgPulse?.scaleY = 1f

        if (liveStreamBadge == null) {
            stickerStub?.visibility = View.GONE
            return false
        }

        stickerStub?.visibility = View.VISIBLE
        onAppeared.invoke(liveStreamBadge, userId)

        // These views exist only after the stub is inflated, so they are looked up again on each
        // visible bind.
        userAvatar = itemView.findViewById(R.id.sticker_avatar)
        btnJoin = itemView.findViewById(R.id.sticker_join)
        bgPulse = itemView.findViewById(R.id.sticker_pulse)

        bgPulse?.let { pulse ->
            scaleDown = ObjectAnimator.ofPropertyValuesHolder(
                pulse,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f)
            ).apply {
                // Pulses between scale 1.0 and 1.2 and back forever, taking 310 ms for each
                // direction.
                duration = 310
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
            }
            scaleDown?.start()
        }

        userAvatar?.let { glide ->
            Glide.with(glide)
                .load(avatar)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(glide)
        }

        // The click listener is replaced on each bind, so it reports the current badge and userId.
        btnJoin?.onSingleClick {
            onBadgeChosen.invoke(liveStreamBadge, userId)
        }
        return true
    }
}
