/*
 * Base set of styling options for bundle views: shadow, corners, border, background, text,
 * tooltip, pulse and separator colours and sizes, plus a nested text appearance. The open
 * properties let subclasses override defaults. The builder methods give each colour property a
 * fresh ColorSelector configured by a block.
 */
package com.peltaza.app.kasha.widget.bundleviews.appereance

open class BundleViewAppereance {

    open var enableBgShadow: Boolean = false
    /**
     * Every nullable option starts null until it is assigned directly or through its builder.
     */
    open var cornerRadius: Float? = null

    open var borderWidth: Float? = null
    open var borderColor: ColorSelector? = null
    open var backgroundColor: ColorSelector? = null

    open var firstLabelTextColor: ColorSelector? = null
    open var secondLabelTextColor: ColorSelector? = null
    open var priceTextColor: ColorSelector? = null

    open var tooltipColor: ColorSelector? = null
    open var tooltipTextColor: ColorSelector? = null

    open var pulsColor: ColorSelector? = null
    open var pulsWidth: Float? = null

    open var separatorColor: ColorSelector? = null
    open var separatorHorizontalMargin: Float? = null

    /**
     * Not open, so subclasses cannot override it.
     */
    var textAppearance: BundleTextAppearance? = null

    /**
     * Unlike the property builders, color and colorSelector only build and return an instance and
     * assign nothing, so callers can use the result wherever they need it.
     */
    fun color(block: ColorAlpha.() -> Unit): ColorAlpha {
        return ColorAlpha().apply(block)
    }

    fun colorSelector(block: ColorSelector.() -> Unit): ColorSelector {
        return ColorSelector().apply(block)
    }

    /**
     * Each call replaces the previous selector outright rather than editing it.
     */
    fun backgroundColor(block: ColorSelector.() -> Unit) {
        backgroundColor = ColorSelector().apply(block)
    }

    fun borderColor(block: ColorSelector.() -> Unit) {
        borderColor = ColorSelector().apply(block)
    }

    fun firstLabelTextColor(block: ColorSelector.() -> Unit) {
        firstLabelTextColor = ColorSelector().apply(block)
    }

    fun secondLabelTextColor(block: ColorSelector.() -> Unit) {
        secondLabelTextColor = ColorSelector().apply(block)
    }

    fun priceTextColor(block: ColorSelector.() -> Unit) {
        priceTextColor = ColorSelector().apply(block)
    }

    fun tooltipColor(block: ColorSelector.() -> Unit) {
        tooltipColor = ColorSelector().apply(block)
    }

    fun tooltipTextColor(block: ColorSelector.() -> Unit) {
        tooltipTextColor = ColorSelector().apply(block)
    }

    fun pulsColor(block: ColorSelector.() -> Unit) {
        pulsColor = ColorSelector().apply(block)
    }

    fun separatorColor(block: ColorSelector.() -> Unit) {
        separatorColor = ColorSelector().apply(block)
    }

    fun textAppearance(block: BundleTextAppearance.() -> Unit) {
        textAppearance = BundleTextAppearance().apply(block)
    }
}
