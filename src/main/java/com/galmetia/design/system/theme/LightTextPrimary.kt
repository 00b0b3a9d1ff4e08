/*
 * A function object that returns the light primary text colour each time it is invoked.
 */
package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

object LightTextPrimary : () -> Color {
    override fun invoke(): Color {
        return Color(0xFF000000)
    }
}
