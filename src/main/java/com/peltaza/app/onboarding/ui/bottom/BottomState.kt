/*
 * Closed set of bottom layouts: vertical buttons, or left and right icon buttons with an optional
 * indicator, both with nullable texts.
 */
package com.peltaza.app.onboarding.ui.bottom

import com.peltaza.app.bottomsheet.entity.ButtonData
import com.peltaza.app.bottomsheet.entity.IconButtonData

sealed class BottomState {

    data class VerticalButtons(
        val buttons: List<ButtonData>,
        val primaryText: String?,
        val secondaryText: String?,
        val loadingBtn: ButtonData? = null
    ) : BottomState()

    /**
     * loadingBtn has a default but comes before fields that have none, so a call that omits it
     * must name the arguments after it.
     */
    data class IconHorizontalButtons(
            val leftIcon: IconButtonData?,
            val rightIcon: IconButtonData?,
            val loadingBtn: IconButtonData? = null,
            val primaryText: String?,
            val secondaryText: String?,
            val indicator: IndicatorStyle?
    ) : BottomState() {

        sealed class IndicatorStyle {
            data class Dots(val count: Int, val selected: Int) : IndicatorStyle()
            data class Linear(val progress: Float) : IndicatorStyle()
        }
    }
}
