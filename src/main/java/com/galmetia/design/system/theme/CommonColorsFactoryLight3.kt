package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

class CommonColorsFactoryLight3 : CommonColors.Text() {
    /**
     * CommonColorsFactoryLight3Primary is the initializer, so it runs only on the first read of primary, and
     * that value is kept.
     */
    private val primaryDelegate = lazy(CommonColorsFactoryLight3Primary)
    override val primary: Color
        get() = primaryDelegate.value

    private val secondaryDelegate = lazy(CommonColorsFactoryLight3Secondary)
    override val secondary: Color
        get() = secondaryDelegate.value

    private val tertiaryDelegate = lazy { Color(0x210D1021) }

    private val quaternaryDelegate = lazy(CommonColorsFactoryLight3Quaternary)
    override val quaternary: Color
        get() = quaternaryDelegate.value
}
