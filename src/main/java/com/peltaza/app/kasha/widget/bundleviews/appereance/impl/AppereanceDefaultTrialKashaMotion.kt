/*
 * Supplies one fixed color scheme for a bundle view by overriding the base appearance's color
 * selectors, built with its colorSelector and color builders. Tooltip selectors set only one state
 * each, while the label colors stay the same when selected.
 */
package com.peltaza.app.kasha.widget.bundleviews.appereance.impl

import android.graphics.Color
import com.peltaza.app.kasha.widget.bundleviews.appereance.BundleViewAppereance
import com.peltaza.app.kasha.widget.bundleviews.appereance.ColorSelector

class AppereanceDefaultTrialKashaMotion : BundleViewAppereance() {
    override var tooltipColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.WHITE }
    }
    override var tooltipTextColor: ColorSelector? = colorSelector {
        selectedColor = color { color = Color.BLACK }
    }
    override var backgroundColor: ColorSelector? = colorSelector {
        // The "#AARRGGBB" alpha 0xcc (204 of 255) makes this dark gray about 80% opaque, and it is
        // the same in both states.
        defaultColor = color { color = Color.parseColor("#cc212121") }
        selectedColor = color { color = Color.parseColor("#cc212121") }
    }

    override var borderColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.TRANSPARENT }
        selectedColor = color { color = Color.WHITE }
    }

    /**
     * Alpha 0x80 (128 of 255) gives half-transparent white for unselected price text. These must
     * stay above the selectors that read them, because property initializers run top to bottom.
     */
    private val colorWhite50op: Int = Color.parseColor("#80ffffff")
    private val colorAquamarine = Color.parseColor("#0adbac")
    override var firstLabelTextColor: ColorSelector? = colorSelector {
        defaultColor = color { color = colorAquamarine }
        selectedColor = color { color = colorAquamarine }
    }
    override var secondLabelTextColor: ColorSelector? = colorSelector {
        defaultColor = color { color = colorAquamarine }
        selectedColor = color { color = colorAquamarine }
    }
    override var separatorColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.GRAY }
        selectedColor = color { color = Color.WHITE }
    }
    override var priceTextColor: ColorSelector? = colorSelector {
        defaultColor = color { color = colorWhite50op }
        selectedColor = color { color = Color.WHITE }
    }
}
