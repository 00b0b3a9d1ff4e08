/*
 * Dark background group whose colors are created on first read and then cached per instance.
 */
package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

class DarkBackground: CommonColors.Background() {
    override val primary by lazy { Color(0xFF000000) }
    override val secondary by lazy { Color(0xFF000000) }
    override val overlay by lazy { Color(0xFF212121) }
}
