/*
 * Supplies one colour theme for a bundle view by overriding each ColorSelector property of
 * BundleViewAppereance with colours built through colorSelector and color, pairing a default-state
 * colour with a selected-state colour where both are set. The green accent is shared by the
 * tooltip, the selected background and the selected border, so changing colorGreen recolours all
 * three.
 */
package com.peltaza.app.kasha.widget.bundleviews.appereance.impl

import android.graphics.Color
import com.peltaza.app.kasha.widget.bundleviews.appereance.BundleViewAppereance
import com.peltaza.app.kasha.widget.bundleviews.appereance.ColorSelector

/**
 * Зелёная сплошная тема оформления бандла
 */
class AppearanceGreenSolidKashaDH : BundleViewAppereance() {

    /**
     * Parsed once per instance at construction, and Color.parseColor throws
     * IllegalArgumentException on a malformed string, so a bad value fails when the theme is
     * created rather than when drawing.
     */
    private val colorGreen = Color.parseColor("#0adbac")
    private val colorGrey = Color.parseColor("#CC979797")
    /**
     * Uses the #AARRGGBB form, where the leading pair is the alpha channel applied over white.
     */
    private val colorWhite50op = Color.parseColor("#80ffffff")

    override var tooltipColor: ColorSelector? = colorSelector {
        defaultColor = color { color = colorGreen }
    }

    /**
     * Only the selected state gets a colour here, and the default state is left unset.
     */
    override var tooltipTextColor: ColorSelector? = colorSelector {
        selectedColor = color { color = Color.WHITE }
    }

    override var backgroundColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.parseColor("#40ffffff") }
        selectedColor = color { color = colorGreen }
    }

    override var borderColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.TRANSPARENT }
        selectedColor = color { color = colorGreen }
    }

    /**
     * Label text flips from white to black when selected.
     */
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
        selectedColor = color { color = Color.WHITE }
    }
}
