/*
 * Picks a color for a component's state, falling back to the default color when no active or error
 * color is set. It fades the color when the component is disabled and animates changes.
 */
package com.galmetia.design.system.common

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.material.ContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

class ComponentStateColor(
    val default: Color,
    val active: Color? = null,
    val error: Color? = null
) {
    @Composable
    fun color(state: ComponentState, enabled: Boolean): State<Color> {
        var color = when (state) {
            ComponentState.ACTIVE -> active ?: default
            ComponentState.ERROR -> error ?: default
            ComponentState.DEFAULT -> default
        }

        if (!enabled) {
            // A disabled component keeps its state's hue but takes the disabled content alpha, so
            // an error color still reads as an error, only faded.
            color = color.copy(alpha = ContentAlpha.disabled)
        }
        // The result is an animated State, so a state change blends to the new color over 100 ms
        // instead of jumping.
        return animateColorAsState(
            color,
            animationSpec = tween(100)
        )
    }
}
