/*
 * A function object that returns the light quaternary text colour when it is invoked.
 */
package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

object LightTextQuaternary : () -> Color {
    override fun invoke(): Color {
        return Color(0x14090C21)
    }
}
