/*
 * Holds a blur screen's title, user count, image and security-text flag, and maps close-button
 * settings inherited from BaseContent into a CloseBtnAppearance.
 */
package com.peltaza.app.kasha.blur.data

import android.view.Gravity
import androidx.annotation.Keep
import com.peltaza.app.kasha.data.local.BaseContent
import com.peltaza.app.kasha.data.local.CloseBtnAppearance

@Keep
data class BlurContent(
    val title: String = "",
    val usersCount: Int = 0,
    val imageUrl: String = "",
    val withSecurityText: Boolean = false,
) : BaseContent() {

    /**
     * Built once on first access: closeGravity 0 gives END, any other value gives START.
     */
    val closeBtnAppearance by lazy {
        CloseBtnAppearance(
            gravity = if (closeGravity == 0) Gravity.END else Gravity.START,
            closeBtnOpacity = closeBtnOpacity,
            showCloseWhenBuy = showCloseWhenBuy,
            closeBtnDelay = closeBtnDelay,
            skippable = skippable
        )
    }
}
