/*
 * Defines one color scheme for bundle views. Each overridden property builds a ColorSelector
 * through the colorSelector and color builders inherited from BundleViewAppereance. Most
 * properties give a default color and a selected color, so a view's look changes with its selected
 * state.
 */
package com.peltaza.app.kasha.widget.bundleviews.appereance.impl

import android.graphics.Color
import com.peltaza.app.kasha.widget.bundleviews.appereance.BundleViewAppereance
import com.peltaza.app.kasha.widget.bundleviews.appereance.ColorSelector

class AppereanceGreenSolidBlackTextKashaMotion : BundleViewAppereance() {

    /**
     * Shared by the tooltip and the selected background, so both show the same green.
     */
    private val colorGreen = Color.parseColor("#50e3c2")
    private val colorGrey = Color.parseColor("#CC979797")
    /**
     * Alpha byte 0x80 is 128 of 255, about half opacity; this dims the unselected price text.
     */
    private val colorWhite50op = Color.parseColor("#80ffffff")

    override var tooltipColor: ColorSelector? = colorSelector {
        defaultColor = color { color = colorGreen }
    }

    /**
     * Only selectedColor is set here, with no defaultColor.
     */
    override var tooltipTextColor: ColorSelector? = colorSelector {
        selectedColor = color { color = Color.WHITE }
    }

    override var backgroundColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.parseColor("#cc212121") }
        selectedColor = color { color = colorGreen }
    }

    /**
     * Both states are transparent, so no border shows whether or not the view is selected.
     */
    override var borderColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.TRANSPARENT }
        selectedColor = color { color = Color.TRANSPARENT }
    }

    /**
     * Selected labels switch from white to black so they contrast with the green selected
     * background.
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
        selectedColor = color { color = colorGrey }
    }

    override var priceTextColor: ColorSelector? = colorSelector {
        defaultColor = color { color = colorWhite50op }
        selectedColor = color { color = Color.WHITE }
    }
}
