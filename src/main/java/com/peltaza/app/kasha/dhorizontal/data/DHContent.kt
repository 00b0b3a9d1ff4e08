/*
 * Holds parsed screen settings and exposes them as three appearance objects, each built lazily
 * from the values present at first read.
 */
package com.peltaza.app.kasha.dhorizontal.data

import android.view.Gravity
import androidx.annotation.Keep
import com.peltaza.app.kasha.data.local.BaseContent
import com.peltaza.app.kasha.data.local.CloseBtnAppearance

@Keep
data class DHContent(
    val usersCount: Int = 0,
    val subtitle: String = "",
    val imageUrl: String = "",
    val withSecurityText: Boolean = false
) : BaseContent() {

    /**
     * Built once on first read, so the close-button fields must be set before then; closeGravity 1
     * gives START, and any other value gives END.
     */
    val closeBtnAppearance by lazy {
        CloseBtnAppearance(
            if (closeGravity == 1) Gravity.START else Gravity.END,
            closeBtnOpacity,
            showCloseWhenBuy,
            closeBtnDelay,
            skippable
        )
    }

    val backgroundAppearance by lazy { BackgroundAppearance(imageUrl) }

    val textAppearance by lazy { TextAppearance(usersCount, subtitle) }

    @Keep
    class BackgroundAppearance(
        val imageUrl: String
    )

    @Keep
    class TextAppearance(
        val count: Int,
        val subtitle: String
    )
}
