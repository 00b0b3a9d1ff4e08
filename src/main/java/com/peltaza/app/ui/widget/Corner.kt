package com.peltaza.app.ui.widget

/**
 * Rounding of a shape: [radius] in px, applied to the corners whose flag is set (top-left,
 * top-right, bottom-right, bottom-left). A new Corner rounds nothing.
 */
class Corner {
    var radius: Float = 0f
    var tl: Boolean = false
    var tr: Boolean = false
    var br: Boolean = false
    var bl: Boolean = false
}
