package com.peltaza.app.kasha.widget.bundleviews.appereance.impl

import android.graphics.Color
import com.peltaza.app.kasha.widget.bundleviews.appereance.BundleViewAppereance
import com.peltaza.app.kasha.widget.bundleviews.appereance.ColorSelector

class AppereanceVioletSolidKashaMotion : BundleViewAppereance() {

    /**
     * Six hex digits parse as fully opaque, and the eight-digit strings below are ARGB with alpha
     * first. A malformed string makes parseColor throw when this class is constructed.
     */
    val colorViolet = Color.parseColor("#99F72D")
    /**
     * Alpha 0xCC is 204 of 255, about 80% opaque.
     */
    val colorGrey = Color.parseColor("#CC979797")
    /**
     * Alpha 0x80 is 128 of 255, about 50% opaque white, so unselected prices look dimmer than the
     * white labels.
     */
    val colorWhite50op = Color.parseColor("#80ffffff")

    override var tooltipColor: ColorSelector? = colorSelector {
        setDefaultColor(color { setColor(colorViolet) })
    }
    override var tooltipTextColor: ColorSelector? = colorSelector {
        setSelectedColor(color { setColor(Color.WHITE) })
    }
    override var backgroundColor: ColorSelector? = colorSelector {
        // Alpha 0xCC makes this dark grey about 80% opaque.
        setDefaultColor(color { setColor(Color.parseColor("#cc212121")) })
        setSelectedColor(color { setColor(colorViolet) })
    }

    override var borderColor: ColorSelector? = colorSelector {
        setDefaultColor(color { setColor(Color.GRAY) })
        setSelectedColor(color { setColor(colorViolet) })
    }

    override var firstLabelTextColor: ColorSelector? = colorSelector {
        setDefaultColor(color { setColor(Color.WHITE) })
        setSelectedColor(color { setColor(Color.WHITE) })
    }

    override var secondLabelTextColor: ColorSelector? = colorSelector {
        setDefaultColor(color { setColor(Color.WHITE) })
        setSelectedColor(color { setColor(Color.WHITE) })
    }

    override var separatorColor: ColorSelector? = colorSelector {
        setDefaultColor(color { setColor(Color.WHITE) })
        setSelectedColor(color { setColor(colorGrey) })
    }

    override var priceTextColor: ColorSelector? = colorSelector {
        setDefaultColor(color { setColor(colorWhite50op) })
        setSelectedColor(color { setColor(Color.WHITE) })
    }
}
