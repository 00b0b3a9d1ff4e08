package com.peltaza.app.kasha.widget.bundleviews.appereance.impl

import android.graphics.Color
import com.peltaza.app.kasha.widget.bundleviews.appereance.BundleViewAppereance
import com.peltaza.app.kasha.widget.bundleviews.appereance.ColorSelector

class AppereanceWhiteSolidBlackTextKashaMotion : BundleViewAppereance() {

    /**
     * ARGB hex: alpha 0x80 is 128 of 255, about 50% opaque white.
     */
    val colorWhite50op = Color.parseColor("#80ffffff")

    override var tooltipColor = colorSelector {
        setDefaultColor(color { setColor(Color.WHITE) })
    }

    /**
     * Only the selected state is set here.
     */
    override var tooltipTextColor = colorSelector {
        setSelectedColor(color { setColor(Color.BLACK) })
    }

    override var backgroundColor = colorSelector {
        // Alpha 0xcc (204 of 255, about 80%) over dark grey in the default state, so content
        // behind the bundle view still shows slightly; selected switches to opaque white.
        setDefaultColor(color { setColor(Color.parseColor("#cc212121")) })
        setSelectedColor(color { setColor(Color.WHITE) })
    }

    /**
     * Transparent in both states, so no border is drawn.
     */
    override var borderColor = colorSelector {
        setDefaultColor(color { setColor(Color.TRANSPARENT) })
        setSelectedColor(color { setColor(Color.TRANSPARENT) })
    }

    override var firstLabelTextColor = colorSelector {
        setDefaultColor(color { setColor(Color.WHITE) })
        setSelectedColor(color { setColor(Color.BLACK) })
    }

    override var secondLabelTextColor = colorSelector {
        setDefaultColor(color { setColor(Color.WHITE) })
        setSelectedColor(color { setColor(Color.BLACK) })
    }

    override var separatorColor = colorSelector {
        setDefaultColor(color { setColor(Color.WHITE) })
        setSelectedColor(color { setColor(Color.BLACK) })
    }

    override var priceTextColor = colorSelector {
        setDefaultColor(color { setColor(colorWhite50op) })
        setSelectedColor(color { setColor(Color.BLACK) })
    }

}
