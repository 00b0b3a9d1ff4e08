package com.peltaza.app.kasha.widget.bundleviews.appereance.impl

import android.graphics.Color
import com.peltaza.app.kasha.widget.bundleviews.appereance.BundleViewAppereance
import com.peltaza.app.kasha.widget.bundleviews.appereance.ColorSelector

/**
 * Bundle-view appearance with white text on a translucent dark background; colorViolet marks
 * selection on the border and separator.
 */
class AppereanceVioletKashaMotion : BundleViewAppereance() {
    internal val colorViolet = Color.parseColor("#99F72D")
    private val colorGrey = Color.parseColor("#CC979797")
    private val colorWhite50op = Color.parseColor("#80ffffff")
    override var tooltipColor: ColorSelector = colorSelector { setDefaultColor(color { setColor(colorViolet) }) }
    override var tooltipTextColor: ColorSelector =
        colorSelector { setSelectedColor(color { setColor(Color.WHITE) }) }
    override var backgroundColor: ColorSelector = colorSelector {
        // Color.parseColor reads this as #AARRGGBB, so alpha 0xCC = 204/255, about 80% opaque.
        // Default and selected match, so selection never changes the background.
        setDefaultColor(color { setColor(Color.parseColor("#cc212121")) })
        setSelectedColor(color { setColor(Color.parseColor("#cc212121")) })
    }
    override var borderColor: ColorSelector = colorSelector {
        // Transparent by default, so the border shows only when selected.
        setDefaultColor(color { setColor(Color.TRANSPARENT) })
        setSelectedColor(color { setColor(colorViolet) })
    }
    override var firstLabelTextColor: ColorSelector = colorSelector {
        setDefaultColor(color { setColor(Color.WHITE) })
        setSelectedColor(color { setColor(Color.WHITE) })
    }
    override var secondLabelTextColor: ColorSelector = colorSelector {
        setDefaultColor(color { setColor(Color.WHITE) })
        setSelectedColor(color { setColor(Color.WHITE) })
    }
    override var separatorColor: ColorSelector = colorSelector {
        setDefaultColor(color { setColor(Color.WHITE) })
        setSelectedColor(color { setColor(colorViolet) })
    }
    override var priceTextColor: ColorSelector = colorSelector {
        setDefaultColor(color { setColor(Color.WHITE) })
        setSelectedColor(color { setColor(Color.WHITE) })
    }
}
