/*
 * Pairs the text sizes used for the unselected and selected price states.
 */
package com.peltaza.app.kasha.widget.bundleviews.appereance

class TextSizeSelector {
    var normalSize: Float = 12f
    var selectedSize: Float = 12f
}
