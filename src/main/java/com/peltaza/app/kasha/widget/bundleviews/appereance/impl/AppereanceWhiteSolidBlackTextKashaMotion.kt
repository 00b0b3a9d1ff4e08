/*
 * Builds one bundle-view appearance as a set of color selectors, each made with the inherited
 * colorSelector and color builders. Selectors with both states switch colors when a view is
 * selected; the tooltip selectors set only one state each.
 */
package com.peltaza.app.kasha.widget.bundleviews.appereance.impl

import android.graphics.Color
import com.peltaza.app.kasha.widget.bundleviews.appereance.BundleViewAppereance
import com.peltaza.app.kasha.widget.bundleviews.appereance.ColorSelector

class AppereanceWhiteSolidBlackTextKashaMotion : BundleViewAppereance() {

    /**
     * Declared before the selectors that read it, because property initializers run top to bottom;
     * only the default price color uses it.
     */
    val colorWhite50op = Color.parseColor("#80ffffff")

    override var tooltipColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.WHITE }
    }

    /**
     * Only selectedColor is set here, while tooltipColor sets only defaultColor.
     */
    override var tooltipTextColor: ColorSelector? = colorSelector {
        selectedColor = color { color = Color.BLACK }
    }

    override var backgroundColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.parseColor("#cc212121") }
        selectedColor = color { color = Color.WHITE }
    }

    /**
     * Both states are transparent, so the border looks the same whether or not the view is
     * selected.
     */
    override var borderColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.TRANSPARENT }
        selectedColor = color { color = Color.TRANSPARENT }
    }

    /**
     * Both labels and the separator use the same pair: white by default, black when selected,
     * against the white selected background.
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
        selectedColor = color { color = Color.BLACK }
    }

    /**
     * Differs from the labels only in its default color.
     */
    override var priceTextColor: ColorSelector? = colorSelector {
        defaultColor = color { color = colorWhite50op }
        selectedColor = color { color = Color.BLACK }
    }

}
