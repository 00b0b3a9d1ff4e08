/*
 * Dark reverse group holding one private, lazily built primary color.
 */
package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

class DarkReverse: CommonColors.Reverse() {
    private val primary by lazy { Color(0xFF000000) }
}
