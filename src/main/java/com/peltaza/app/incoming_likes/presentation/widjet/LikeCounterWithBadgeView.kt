/*
 * Stacks a LikeCounterView that fills the frame with a badge TextView pinned to the top-end
 * corner. The badge is pushed partly outside the frame, and clipChildren is turned off so that
 * part can still be drawn. Setting count writes "+N" into the badge and can reveal it. Setting
 * emoji is passed straight to the inner view, which then draws the emoji instead of the smiley
 * icon.
 */
package com.peltaza.app.incoming_likes.presentation.widjet

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.peltaza.app.R
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.isVisible
import com.peltaza.app.ui.visible

class LikeCounterWithBadgeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    private val likeCounterView = LikeCounterView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        bgColor = ContextCompat.getColor(context, R.color.grey_5)
        iconDrawable = ContextCompat.getDrawable(context, R.drawable.regular_face_smiling_fill)
        // The tint must come after iconDrawable is assigned, because setIconDrawableTint skips a
        // null drawable.
        setIconDrawableTint(ContextCompat.getColor(context, R.color.sassy_yellow))
        setBackgroundResource(R.drawable.bg_oval_black_03_ripple)
    }

    private val badgeTextView = TextView(context).apply {

        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.TOP or Gravity.END
            // A negative end margin of 14dp moves the badge past the frame's end edge.
            marginEnd = -context.dpToPx(14f)
        }

        textSize = 15f
        maxLines = 1
        includeFontPadding = false
        font(R.font.roboto_bold)
        setTextColor(Color.WHITE)
        setBackgroundResource(R.drawable.bg_counter)
    }

    /**
     * Zero is ignored entirely: neither the field nor the badge text changes. A negative value
     * updates the text but never makes the badge visible.
     */
    var count = 0L
        set(value) {
            if (value != 0L) {
                badgeTextView.text = "+$value"
                field = value
                if (value > 0 && !badgeTextView.isVisible()) {
                    badgeTextView.visible()
                }
            }
        }

    var emoji: String? = null
        set(value) {
            likeCounterView.emoji = value
            field = value
        }


    init {
        clipChildren = false
        // Clearing first leaves exactly these two children. The badge is added last, so it draws
        // above the circle.
        removeAllViews()
        addView(likeCounterView)
        addView(badgeTextView)

    }
}
