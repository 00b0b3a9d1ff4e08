/*
 * Holds an upsale screen's title, feature rows, appearance and button casing, and derives its
 * close-button settings from the close fields it inherits.
 */
package com.peltaza.app.kasha.upsale.data

import android.view.Gravity
import androidx.annotation.Keep
import com.peltaza.app.kasha.data.local.BaseContent
import com.peltaza.app.kasha.data.local.CloseBtnAppearance
import com.peltaza.app.kasha.upsale.ui.appearance.BaseUpsaleAppearance
import com.peltaza.app.ui.adapters.delegate.DiffComparable

@Keep
data class UpsaleContent(
    val title: String,
    val featuresList: List<DiffComparable> = emptyList(),
    val withSecurityText: Boolean = false,
    val appearance: BaseUpsaleAppearance,
    val btnUpperCase: Boolean
) : BaseContent() {
    /**
     * Built once on first read, so later changes to closeGravity and the other inputs are not
     * picked up; closeGravity 1 gives Gravity.START, any other value Gravity.END.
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
}
