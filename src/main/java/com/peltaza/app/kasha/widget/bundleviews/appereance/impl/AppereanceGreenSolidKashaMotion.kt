/*
 * Supplies a fixed color scheme for a bundle view by overriding the color properties of
 * BundleViewAppereance with ColorSelector values built through the colorSelector and color
 * builders. The colors are parsed once when the object is constructed. Most selectors define a
 * default and a selected state, and selection mostly switches to the green fill with black text.
 */
package com.peltaza.app.kasha.widget.bundleviews.appereance.impl

import android.graphics.Color
import com.peltaza.app.kasha.widget.bundleviews.appereance.BundleViewAppereance
import com.peltaza.app.kasha.widget.bundleviews.appereance.ColorSelector

class AppereanceGreenSolidKashaMotion : BundleViewAppereance() {

    private val colorGreen = Color.parseColor("#8CE830")
    private val colorGrey = Color.parseColor("#CC979797")
    private val colorWhite50op = Color.parseColor("#80ffffff")

    /**
     * Only defaultColor is set here, and tooltipTextColor below sets only selectedColor; the unset
     * states keep whatever the builder leaves.
     */
    override var tooltipColor: ColorSelector? = colorSelector {
        defaultColor = color { color = colorGreen }
    }

    override var tooltipTextColor: ColorSelector? = colorSelector {
        selectedColor = color { color = Color.BLACK }
    }

    override var backgroundColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.parseColor("#cc212121") }
        selectedColor = color { color = colorGreen }
    }

    /**
     * Transparent by default, so the border shows only in the selected state, in the same green as
     * the selected background.
     */
    override var borderColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.TRANSPARENT }
        selectedColor = color { color = colorGreen }
    }

    override var firstLabelTextColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.WHITE }
        selectedColor = color { color = Color.BLACK }
    }

    override var secondLabelTextColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.WHITE }
        selectedColor = color { color = Color.BLACK }
    }

    override var separatorColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.WHITE }
        selectedColor = color { color = Color.parseColor("#8d8d8d") }
    }

    override var priceTextColor: ColorSelector? = colorSelector {
        defaultColor = color { color = colorWhite50op }
        selectedColor = color { color = Color.BLACK }
    }

    /**
     * Both states use the same value, so selection does not change the pulse color.
     */
    override var pulsColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.parseColor("#1199F72D") }
        selectedColor = color { color = Color.parseColor("#1199F72D") }
    }

}
