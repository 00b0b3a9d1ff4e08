package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

class LightText : CommonColors.Text() {
    /**
     * LightTextPrimary is the initializer, so it runs only on the first read of primary, and
     * that value is kept.
     */
    private val primaryDelegate = lazy(LightTextPrimary)
    override val primary: Color
        get() = primaryDelegate.value

    private val secondaryDelegate = lazy(LightTextSecondary)
    override val secondary: Color
        get() = secondaryDelegate.value

    private val tertiaryDelegate = lazy { Color(0x210D1021) }

    private val quaternaryDelegate = lazy(LightTextQuaternary)
    override val quaternary: Color
        get() = quaternaryDelegate.value
}
