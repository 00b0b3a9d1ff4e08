/*
 * Holds the default and selected ColorAlpha pair, set through the constructor or through the
 * builder-style blocks.
 */
package com.peltaza.app.kasha.widget.bundleviews.appereance

class ColorSelector() {
    var defaultColor: ColorAlpha = ColorAlpha()
    var selectedColor: ColorAlpha = ColorAlpha()

    constructor(unselectedColor: ColorAlpha, selectedColor: ColorAlpha) : this() {
        defaultColor = unselectedColor
        this.selectedColor = selectedColor
    }

    fun defaultColor(block: ColorAlpha.() -> Unit) {
        // A fresh instance is configured, so any field the block leaves untouched goes back to
        // gray and full alpha.
        val alpha = ColorAlpha()
        alpha.block()
        defaultColor = alpha
    }

    fun selectedColor(block: ColorAlpha.() -> Unit) {
        val alpha = ColorAlpha()
        alpha.block()
        selectedColor = alpha
    }
}
