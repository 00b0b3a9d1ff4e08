/*
 * Holds the counter color palette: five named styles, each pairing a text color with a background
 * color, marked immutable for Compose.
 */
package com.galmetia.design.system.badges.counter

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class CounterTheme(
    val prominent: CounterStyle,
    val primary: CounterStyle,
    val secondary: CounterStyle,
    val online: CounterStyle,
    val tertiary: CounterStyle
) {

    @Immutable
    data class CounterStyle(
        val textColor: Color,
        val backgroundColor: Color
    )
}
