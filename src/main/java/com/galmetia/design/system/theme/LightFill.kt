/*
 * Supplies the light theme's four Fill colors, each built lazily on first read and then reused.
 */
package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

class LightFill : CommonColors.Fill() {
    /**
     * Each Fill alpha byte is below ff, so these fills let underlying content show through.
     */
    private val primaryDelegate = lazy { Color(0x4A0E1021) }
    override val primary: Color
        get() = primaryDelegate.value

    private val secondaryDelegate = lazy { Color(0x210D1021) }
    override val secondary: Color
        get() = secondaryDelegate.value

    private val tertiaryDelegate = lazy { Color(0x14090C21) }
    override val tertiary: Color
        get() = tertiaryDelegate.value

    private val quaternaryDelegate = lazy { Color(0x08000421) }
    override val quaternary: Color
        get() = quaternaryDelegate.value
}
