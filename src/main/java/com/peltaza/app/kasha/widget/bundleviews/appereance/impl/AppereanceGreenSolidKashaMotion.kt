package com.peltaza.app.kasha.widget.bundleviews.appereance.impl

import android.graphics.Color
import com.peltaza.app.kasha.widget.bundleviews.appereance.BundleViewAppereance
import com.peltaza.app.kasha.widget.bundleviews.appereance.ColorSelector

class AppereanceGreenSolidKashaMotion : BundleViewAppereance() {

    /**
     * A malformed string makes parseColor throw IllegalArgumentException when this appearance is
     * constructed.
     */
    private val colorGreen = Color.parseColor("#8CE830")
    private val colorGrey = Color.parseColor("#CC979797")
    /**
     * The alpha 0x80 is 128/255, about 50%, so this is half-transparent white.
     */
    private val colorWhite50op = Color.parseColor("#80ffffff")

    override var tooltipColor: ColorSelector = colorSelector {
        setDefaultColor(color { setColor(colorGreen) })
    }

    override var tooltipTextColor: ColorSelector = colorSelector {
        setSelectedColor(color { setColor(Color.BLACK) })
    }

    override var backgroundColor: ColorSelector = colorSelector {
        // Alpha 0xCC is 204/255, about 80% opaque.
        setDefaultColor(color { setColor(Color.parseColor("#cc212121")) })
        setSelectedColor(color { setColor(colorGreen) })
    }

    override var borderColor: ColorSelector = colorSelector {
        setDefaultColor(color { setColor(Color.TRANSPARENT) })
        setSelectedColor(color { setColor(colorGreen) })
    }

    override var firstLabelTextColor: ColorSelector = colorSelector {
        setDefaultColor(color { setColor(Color.WHITE) })
        setSelectedColor(color { setColor(Color.BLACK) })
    }

    override var secondLabelTextColor: ColorSelector = colorSelector {
        setDefaultColor(color { setColor(Color.WHITE) })
        setSelectedColor(color { setColor(Color.BLACK) })
    }

    override var separatorColor: ColorSelector = colorSelector {
        setDefaultColor(color { setColor(Color.WHITE) })
        setSelectedColor(color { setColor(Color.parseColor("#8d8d8d")) })
    }

    override var priceTextColor: ColorSelector = colorSelector {
        setDefaultColor(color { setColor(colorWhite50op) })
        setSelectedColor(color { setColor(Color.BLACK) })
    }

    override var pulsColor: ColorSelector = colorSelector {
        // Eight hex digits are read as AARRGGBB, so the leading 0x11 (17/255, about 7%) makes the
        // pulse nearly transparent. Default and selected are the same, so selection never changes
        // it.
        setDefaultColor(color { setColor(Color.parseColor("#1199F72D")) })
        setSelectedColor(color { setColor(Color.parseColor("#1199F72D")) })
    }

}
