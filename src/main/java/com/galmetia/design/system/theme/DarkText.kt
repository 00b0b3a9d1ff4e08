/*
 * Dark text colors share one RGB value; alpha falls from primary through secondary and tertiary to
 * quaternary.
 */
package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

class DarkText: CommonColors.Text() {
    override val primary by lazy { Color(0xFAFFFFFF) }
    val tertiary by lazy { Color(0x61FFFFFF) }
    override val quaternary by lazy { Color(0x42FFFFFF) }
    override val secondary by lazy { Color(0x9EFFFFFF) }
}
