/*
 * Holds the motion screen's settings, each with a default value, and groups them into
 * close-button, background and text appearance objects. Each group is built lazily on first access
 * and then reused, so later reads return the same instance.
 */
package com.peltaza.app.kasha.motion.data

import android.view.Gravity
import androidx.annotation.Keep
import com.peltaza.app.kasha.data.local.BaseContent
import com.peltaza.app.kasha.data.local.CloseBtnAppearance

@Keep
data class MotionContent(
    val usersCount: Int = 0,
    val subtitle: String = "",
    val videoUrl: String = "",
    val fallbackImgUrl: String = "",
    val shadowOpacity: Float = 1f,
    val withSecurityText: Boolean = false
) : BaseContent() {

    @Keep
    class BackgroundAppearance(
        val imageUrl: String,
        val videoUrl: String,
        val shadowOpacity: Float = 1f
    )

    @Keep
    class TextAppearance(
        val count: Int,
        val subtitle: String
    )


    val closeBtnAppearance by lazy {
        /**
         * A closeGravity of 0 places the close button at Gravity.END, and any other value, such as
         * 1, places it at Gravity.START.
         */
        CloseBtnAppearance(
            gravity = if (closeGravity == 0) Gravity.END
                              else Gravity.START,
            closeBtnOpacity = closeBtnOpacity,
            showCloseWhenBuy = showCloseWhenBuy,
            closeBtnDelay = closeBtnDelay,
            skippable = skippable
        )
    }

    val backgroundAppearance by lazy {
        // The fallback image URL becomes the background's imageUrl, next to the video URL.
        BackgroundAppearance(
            imageUrl = fallbackImgUrl,
            videoUrl = videoUrl,
            shadowOpacity = shadowOpacity
        )
    }

    val textAppearance by lazy {
        TextAppearance(
            count = usersCount,
            subtitle = subtitle
        )
    }
}
