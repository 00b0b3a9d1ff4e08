/*
 * Holds the label, tooltip and price strings and their text sizes, which default to 15 for labels
 * and 12 otherwise.
 */
package com.peltaza.app.kasha.widget.bundleviews.appereance

class BundleTextAppearance {
    var firstLabel: String = ""
    var secondLabel: String = ""
    var middleLabelTextSize: Float = 15f
    var bottomLabelTextSize: Float = 15f
    var bottomLabelMargin: Float = 0f

    var tooltipText: String = ""
    var tooltipTextSize: Float = 12f

    var priceText: String = ""
    var priceTextSize: Float = 12f
}
