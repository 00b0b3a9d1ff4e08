/*
 * Dark-theme accent colors that override deep and primary from CommonColors.Accent and add a
 * secondary shade, each built lazily on first read.
 */
package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

class DarkAccent : CommonColors.Accent(){
    override val deep: Color by lazy { Color(0xFFE9F7DA) }

    override val primary: Color by lazy { Color(0xFF99F72D) }

    val secondary: Color by lazy { Color(0xFF325226) }
}
