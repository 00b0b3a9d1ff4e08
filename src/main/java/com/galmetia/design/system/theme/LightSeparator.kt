/*
 * Supplies the light theme's Separator colors from lazy delegates; only opaque is exposed through
 * an overridden property here.
 */
package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

class LightSeparator : CommonColors.Separator() {
    private val transparentDelegate = lazy { Color(0x1F000000) }

    private val opaqueDelegate = lazy { Color(0xffDEDFE3) }
    override val opaque: Color
        get() = opaqueDelegate.value

    private val dividerDelegate = lazy { Color(0xffEBECF0) }
}
