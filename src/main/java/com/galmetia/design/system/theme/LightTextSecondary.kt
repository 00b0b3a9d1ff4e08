/*
 * A function object that returns the light secondary text colour when it is invoked.
 */
package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

object LightTextSecondary : () -> Color {
    override fun invoke(): Color {
        return Color(0x700F1121)
    }
}
