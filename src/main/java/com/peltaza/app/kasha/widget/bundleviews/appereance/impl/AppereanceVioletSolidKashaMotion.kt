/*
 * Defines a fixed color scheme for a bundle view by overriding the base appearance's color
 * selectors, each built with the colorSelector and color builders to pair a default color with a
 * selected-state color.
 */
package com.peltaza.app.kasha.widget.bundleviews.appereance.impl

import android.graphics.Color
import com.peltaza.app.kasha.widget.bundleviews.appereance.BundleViewAppereance
import com.peltaza.app.kasha.widget.bundleviews.appereance.ColorSelector

class AppereanceVioletSolidKashaMotion : BundleViewAppereance() {

    val colorViolet = Color.parseColor("#99F72D")
    val colorGrey = Color.parseColor("#CC979797")
    /**
     * Eight-digit hex is read alpha first, so 0x80 = 128 of 255 gives roughly half-opaque white.
     */
    val colorWhite50op = Color.parseColor("#80ffffff")

    override var tooltipColor: ColorSelector? = colorSelector {
        defaultColor = color { color = colorViolet }
    }
    /**
     * Only the selected state gets a color here, while the tooltip background sets only its
     * default.
     */
    override var tooltipTextColor: ColorSelector? = colorSelector {
        selectedColor = color { color = Color.WHITE }
    }
    override var backgroundColor: ColorSelector? = colorSelector {
        // Alpha 0xCC = 204 of 255, about 80% opaque dark grey while unselected.
        defaultColor = color { color = Color.parseColor("#cc212121") }
        selectedColor = color { color = colorViolet }
    }

    override var borderColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.GRAY }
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
        selectedColor = color { color = colorGrey }
    }

    override var priceTextColor: ColorSelector? = colorSelector {
        defaultColor = color { color = colorWhite50op }
        // Price text shows at half opacity by default and turns fully white when selected.
        selectedColor = color { color = Color.WHITE }
    }
}
