package com.peltaza.app.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.peltaza.app.ui.dp

/**
 * Pill with a user's stream level: the level number on a gradient of the level's two colours,
 * with the level's icon in front of it when the level has one.
 */
class LevelBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * [levelBadgeGradient] holds two colour resources, start and end. [badgeIconSrc] 0 means no
     * icon. [levelFrameSrc] is the avatar frame of the level; the badge does not draw it.
     */
    data class LevelConfig(
        val level: Int,
        val levelFrameSrc: String,
        val levelBadgeGradient: Pair<Int, Int>,
        @DrawableRes val badgeIconSrc: Int
    )

    private val iconView = ImageView(context)
    private val levelView = TextView(context)

    var levelConfig: LevelConfig? = null
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val horizontal = dp(6f)
        setPadding(horizontal, dp(1f), horizontal, dp(1f))
        iconView.visibility = GONE
        addView(iconView, LayoutParams(dp(12f), dp(12f)).apply { marginEnd = dp(2f) })
        levelView.setTextColor(Color.WHITE)
        levelView.textSize = 10f
        levelView.typeface = Typeface.DEFAULT_BOLD
        addView(levelView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun updateLevelConfiguration(config: LevelConfig) {
        levelConfig = config
        levelView.text = config.level.toString()
        background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(
                ContextCompat.getColor(context, config.levelBadgeGradient.first),
                ContextCompat.getColor(context, config.levelBadgeGradient.second)
            )
        ).apply { cornerRadius = dp(8f).toFloat() }
        if (config.badgeIconSrc != 0) {
            iconView.setImageResource(config.badgeIconSrc)
            iconView.visibility = VISIBLE
        } else {
            iconView.setImageDrawable(null)
            iconView.visibility = GONE
        }
    }
}
