/*
 * Supplies a fixed color theme for a bundle view by overriding the color selectors of
 * BundleViewAppereance, each built with the colorSelector and color builders. Selectors pair a
 * defaultColor with a selectedColor; only the border and separator differ between the two,
 * switching to colorViolet when selected, while the other parts keep one color.
 */
package com.peltaza.app.kasha.widget.bundleviews.appereance.impl

import android.graphics.Color
import com.peltaza.app.kasha.widget.bundleviews.appereance.BundleViewAppereance
import com.peltaza.app.kasha.widget.bundleviews.appereance.ColorSelector

class AppereanceVioletKashaMotion : BundleViewAppereance() {
    /**
     * Internal rather than private, so code elsewhere in the module can read the accent used by
     * the tooltip, border and separator selectors.
     */
    internal val colorViolet = Color.parseColor("#99F72D")
    private val colorGrey = Color.parseColor("#CC979797")
    private val colorWhite50op = Color.parseColor("#80ffffff")
    override var tooltipColor: ColorSelector? = colorSelector { defaultColor = color { color = colorViolet } }
    override var tooltipTextColor: ColorSelector? =
        colorSelector { selectedColor = color { color = Color.WHITE } }
    override var backgroundColor: ColorSelector? = colorSelector {
        // Eight-digit strings follow parseColor's #AARRGGBB form, so the first byte sets this
        // background's alpha; default and selected match, so selection leaves it unchanged.
        defaultColor = color { color = Color.parseColor("#cc212121") }
        selectedColor = color { color = Color.parseColor("#cc212121") }
    }
    override var borderColor: ColorSelector? = colorSelector {
        // Transparent by default, so the border appears only once the view is selected.
        defaultColor = color { color = Color.TRANSPARENT }
        selectedColor = color { color = colorViolet }
    }
    override var firstLabelTextColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.WHITE }
        selectedColor = color { color = Color.WHITE }
    }
    override var secondLabelTextColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.WHITE }
        selectedColor = color { color = Color.WHITE }
    }
    override var separatorColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.WHITE }
        selectedColor = color { color = colorViolet }
    }
    override var priceTextColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.WHITE }
        selectedColor = color { color = Color.WHITE }
    }
}
