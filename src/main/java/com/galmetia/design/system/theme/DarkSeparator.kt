/*
 * Dark separator group where only opaque overrides the base; transparent and divider stay private.
 */
package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

class DarkSeparator: CommonColors.Separator() {
    private val transparent by lazy { Color(0x1FFFFFFF) }
    override val opaque by lazy { Color(0xFF424242) }
    private val divider by lazy { Color(0xFF000000) }
}
