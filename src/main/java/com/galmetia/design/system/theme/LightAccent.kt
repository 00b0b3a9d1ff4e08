/*
 * Supplies light-theme accent colours by overriding deep and primary from CommonColors.Accent,
 * each getter returning a lazily built Color.
 */
package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

class LightAccent : CommonColors.Accent() {

    /**
     * The lazy delegate creates the Color on first read and then returns that same value.
     */
    private val deepColor: Color by lazy { Color(0xFF325226) }
    override val deep: Color
        get() = deepColor
    private val primaryColor: Color by lazy { Color(0xFF99F72D) }
    override val primary: Color
        get() = primaryColor
    private val secondary: Color by lazy { Color(0xFFE9F7DA) }

}
