/*
 * Holds the normal and selected Corner pair, each of which a builder block can replace.
 */
package com.peltaza.app.kasha.widget.bundleviews.appereance

import com.peltaza.app.ui.widget.Corner

class CornerSelector {
    var normalCorner:Corner=Corner()
    var selectedCorner:Corner=Corner()

    fun normalCorner(block:Corner.()->Unit) {
        // Each block configures a new Corner, so earlier settings are discarded, not edited.
        val corner = Corner()
        corner.block()
        normalCorner = corner
    }
    fun selectedCorner(block:Corner.()->Unit) {
        val corner = Corner()
        corner.block()
        selectedCorner = corner
    }
}
