/*
 * A compound view that wraps a floating action button with a small badge image. It is configured
 * from the StreamActionButton XML attributes at inflation and changed later through setters. The
 * enabled and activated states are applied to both the frame and the inner button, so state-based
 * drawables on either one see the same state.
 */
package com.peltaza.app.feature.streams.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.peltaza.app.R
import com.peltaza.app.ui.R.styleable
import com.google.android.material.floatingactionbutton.FloatingActionButton

class StreamActionButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0, 0) {
    private val btnAction: FloatingActionButton
    private val actionBadge: ImageView

    init {
        inflate(context, R.layout.stream_action_button, this)
        btnAction = findViewById(R.id.stream_action_button)
        actionBadge = findViewById(R.id.stream_action_badge)

        // Attributes are read by index within the StreamActionButton styleable: 2 is the button
        // drawable, 0 the badge tint, and 1 whether the badge shows.
        with(context.theme.obtainStyledAttributes(attrs, styleable.StreamActionButton, 0, 0)) {
            try {
                getDrawable(2)?.let {
                    btnAction.setImageDrawable(it)
                }

                // Without a tint attribute, the badge is tinted with 0x0, which is a fully
                // transparent colour.
                val badgeColor = getColor(0, 0x0)
                actionBadge.imageTintList = ColorStateList.valueOf(badgeColor)

                val showBadge = getBoolean(1, false)

                if (showBadge) {
                    actionBadge.visibility = View.VISIBLE
                } else {
                    actionBadge.visibility = View.GONE
                }
            } finally {
                // Recycling in finally releases the TypedArray even if reading an attribute
                // throws.
                recycle()
            }
        }
    }

    fun isActionActivated() = btnAction.isActivated

    fun setActionEnabled(enabled: Boolean) {
        this.isEnabled = enabled
        btnAction.isEnabled = enabled
    }

    fun setActionActivated(activated: Boolean) {
        this.isActivated = activated
        btnAction.isActivated = activated
    }

    fun setBadgeVisible(visible: Boolean) {
        actionBadge.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it against the view's context.
     */
    fun setBadgeColor(@ColorRes color :Int ){
        val badgeColor = ContextCompat.getColor(context, color)
        actionBadge.imageTintList = ColorStateList.valueOf(badgeColor)

    }
}
