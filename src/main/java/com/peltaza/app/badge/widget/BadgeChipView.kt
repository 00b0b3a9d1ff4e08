/*
 * Draws one badge as a rounded chip with a gradient background that holds a bold title, an icon,
 * or both. The two child views are built once in init. Each show call removes all children and
 * adds the views back, so one chip can be reused for another badge. show sets the background,
 * content, padding and click handling from the Badge fields, in that order.
 */
package com.peltaza.app.badge.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable.Orientation.*
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.badge.Badge
import com.peltaza.app.badge.BadgeIcon
import com.peltaza.app.ui.anko.color
import com.peltaza.app.ui.anko.createDrawable
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.dpToPx
import org.jetbrains.anko.dip
import org.jetbrains.anko.textSizeDimen
import kotlin.math.roundToInt

class BadgeChipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    lateinit var titleView: TextView
    lateinit var imageView: ImageView

    init {
        titleView = TextView(context).apply {
            textSizeDimen = R.dimen.size10sp
            typeface = Typeface.create("roboto_bold", Typeface.BOLD)
        }

        imageView = ImageView(context).apply {
            adjustViewBounds = true
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        gravity = Gravity.CENTER
        showDividers = SHOW_DIVIDER_MIDDLE
        dividerDrawable = context.getDrawable(R.drawable.divider_4)
    }

    fun show(badge: Badge, onClick: ((Badge) -> Unit)?) {
        removeAllViews()
        val drawable = createDrawable {
            val gradientp = badge.bgGradientOrientation ?: 90
            // The angle is folded around 90 before mapping: null and 90 give 0 (LEFT_RIGHT), 0 and
            // 180 both give 90 (BOTTOM_TOP), and 270 gives 180 (RIGHT_LEFT); folded values above
            // 360 fall back to LEFT_RIGHT.
            val foldedAngle = Math.abs(gradientp - 90)

            // Map the gradient angle onto one of the eight drawable orientations
            stateGradientOrientaion = when (foldedAngle) {
                in 0..44 -> LEFT_RIGHT
                in 45..89 -> BL_TR
                in 90..134 -> BOTTOM_TOP
                in 135..179 -> BR_TL
                in 180..224 -> RIGHT_LEFT
                in 225..269 -> TR_BL
                in 270..314 -> TOP_BOTTOM
                in 315..360 -> TL_BR
                else -> LEFT_RIGHT
            }

            // Without bgSeColor both stops use bgColor, which gives a solid fill.
            stateGradientColors = listOf(
                this@BadgeChipView.color(badge.bgSeColor ?: badge.bgColor),
                this@BadgeChipView.color(badge.bgColor)
            ).toIntArray()

            stateCornerRadius = context.dpToPx(4F).toFloat()
        }
        // bgOpacity is scaled from 0..1 to 0..255, so 0.5 gives 127.5, which rounds to 128.
        drawable.alpha = (badge.bgOpacity * 255).roundToInt()
        background = drawable

        // A title shows only for non-empty text on a badge whose compact equals false; otherwise
        // the chip shows only an icon.
        var hasTitle = badge.text?.isNotEmpty() == true && badge.compact == false
        if (hasTitle) {
            titleView.setTextColor(titleView.color(badge.fontColor))
            titleView.text = badge.text
            addView(titleView)
        } else if (badge.icon != BadgeIcon.ONLINE) {
            // Chips without a title get a fixed 12dp square icon, except ONLINE, whose icon keeps
            // its current layout params.
            imageView.layoutParams =
                ViewGroup.LayoutParams(
                    context.dip(12),
                    context.dip(12)
                )
        }

        badge.icon?.let {
            imageView.setImageResource(it.drawableRes)
            // iconFirst puts the icon before the title; with no title the order makes no
            // difference.
            if (badge.iconFirst) addView(imageView, 0) else addView(imageView)
        }

        // Chips with a title use 6dp sideways and half that vertically. Chips without one use 4dp,
        // with 1.5 times that on the left for STORY and on both sides for PHONE, for example 8px
        // and 12px at density 2.
        if (hasTitle) {
            val p = context.dpToPx(6F)
            setPadding(p, p / 2, p, p / 2)
        } else {
            val p = context.dpToPx(4F)
            val pdouble = p + p / 2
            when (badge.icon) {
                BadgeIcon.STORY -> setPadding(pdouble, p, p, p)
                BadgeIcon.ONLINE -> {
                    val py = context.dpToPx(7F)
                    setPadding(py, py, py, py)
                }
                BadgeIcon.PHONE -> setPadding(pdouble, p, pdouble, p)
                else -> setPadding(p, p, p, p)
            }
        }

        if (onClick != null && badge.clickable) {
            // View.foreground exists from API 23 on; the null check keeps a ripple set on an
            // earlier call instead of resolving it again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && foreground == null) {
                val value = TypedValue()
                context.theme.resolveAttribute(
                    android.R.attr.selectableItemBackground,
                    value,
                    true
                )
                foreground = context.getDrawable(value.resourceId)
            }

            // Registers a listener that passes this chip's badge to onClick.
            onSingleClick {
                onClick(badge)
            }
        } else {
            // A reused chip drops the click of the badge it showed before.
            setOnClickListener(null)
            isClickable = false
        }
    }
}
