/*
 * Supplies the light theme's Background colors; each overridden property reads a lazy delegate, so
 * its Color is built on first access and then reused.
 */
package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

class LightBackground : CommonColors.Background() {
    private val overlayDelegate = lazy { Color(0xffffffff) }

    override val overlay: Color
        get() = overlayDelegate.value

    private val primaryDelegate = lazy { Color(0xffffffff) }
    override val primary: Color
        get() = primaryDelegate.value

    private val secondaryDelegate = lazy { Color(0xffF7F8FA) }
    override val secondary: Color
        get() = secondaryDelegate.value
}
