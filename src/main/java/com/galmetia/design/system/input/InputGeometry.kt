package com.galmetia.design.system.input

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * Геометрия поля ввода, не зависящая от цвета и состояния:
 * типографика, размеры, интервалы и скругления.
 */
data class InputGeometry(
    // Типографика текста, подсказок, лимиттера, префикса/суффикса и лейбла
    val labelTypography: TextStyle,
    val textTypography: TextStyle,
    val prefixTypography: TextStyle,
    val suffixTypography: TextStyle,
    val hintTypography: TextStyle,
    val limiterTypography: TextStyle,

    // Размеры, интервалы и скругления
    val containerPaddingValues: PaddingValues,
    val containerBorderRadius: Dp,
    val containerBorderWidth: Dp,
    val containerBorderWidthFocus: Dp,

    val leadingContentTextSpacing: Dp,
    val trailingContentTextSpacing: Dp,
    val labelContainerSpacing: Dp,
    val hintContainerSpacing: Dp,
    val hintLimiterSpacing: Dp,
    val limiterInnerSpacing: Dp,

    val leadingIconSize: Dp,
    val trailingIconSize: Dp
)
