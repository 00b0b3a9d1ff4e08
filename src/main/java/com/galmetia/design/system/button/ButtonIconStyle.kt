/*
 * Holds a button icon's size and color, and turns the color into animated state that moves to the
 * disabled content alpha when the button is disabled.
 */
package com.galmetia.design.system.button

import androidx.compose.animation.core.tween
import androidx.compose.animation.animateColorAsState
import androidx.compose.material.ContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Стиль иконки кнопки
 */
@Stable
class ButtonIconStyle(
    val iconSize: Dp,
    val color: Color,
) {
    @Composable
    fun color(isEnabled: Boolean): State<Color> {
        val targetColor = if (isEnabled) {
            color
        } else {
            color.copy(alpha = ContentAlpha.disabled)
        }

        // Animates with a default tween each time the enabled flag changes the target.
        return animateColorAsState(
            targetValue = targetColor,
            animationSpec = tween(),
        )
    }
}
