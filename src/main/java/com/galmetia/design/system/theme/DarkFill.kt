/*
 * Dark fill colors share one RGB value and differ only in the leading alpha byte, which falls from
 * primary to quaternary.
 */
package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

class DarkFill: CommonColors.Fill() {
    override val primary by lazy { Color(0x61FFFFFF) }
    override val secondary by lazy { Color(0x3DFFFFFF) }
    override val tertiary by lazy { Color(0x29FFFFFF) }
    override val quaternary by lazy { Color(0x0FFFFFFF) }
}
