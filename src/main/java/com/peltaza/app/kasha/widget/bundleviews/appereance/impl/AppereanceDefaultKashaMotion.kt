/*
 * Supplies a fixed color scheme for bundle views by overriding the base appearance's color
 * selectors, each built with the colorSelector and color builders. Border, labels, separator and
 * price text turn white when selected.
 */
package com.peltaza.app.kasha.widget.bundleviews.appereance.impl

import android.graphics.Color
import com.peltaza.app.kasha.widget.bundleviews.appereance.BundleViewAppereance
import com.peltaza.app.kasha.widget.bundleviews.appereance.ColorSelector

class AppereanceDefaultKashaMotion : BundleViewAppereance() {
    /**
     * Parsed as #AARRGGBB, so alpha 0x80 (128 of 255) gives white at about 50% opacity.
     */
    val colorWhite50op = Color.parseColor("#80ffffff")

    /**
     * Only the default color is set here, and tooltip text sets only a selected color, so these
     * builders leave the other state unset.
     */
    override var tooltipColor: ColorSelector? = colorSelector {
        defaultColor = color { color = Color.WHITE }
    }

    override var tooltipTextColor: ColorSelector? = colorSelector {
        selectedColor = color { color = Color.BLACK }
    }

    /**
     * Alpha 0xcc (204 of 255, about 80%) over gray 0x21, identical in both states, so selection
     * does not change the background.
     */
    override var backgroundColor: ColorSelector? = colorSelector {
        defaultColor = color {
            color = Color.parseColor("#cc212121")
        }
        selectedColor = color {
            color = Color.parseColor("#cc212121")
        }
    }

    /**
     * Transparent by default, so the border shows only when selected.
     */
    override var borderColor: ColorSelector? = colorSelector {
         defaultColor = color {
            color = Color.TRANSPARENT
        }
        selectedColor = color {
            color = Color.WHITE
        }
    }
    override var firstLabelTextColor: ColorSelector? = colorSelector {
        defaultColor = color {
            color = Color.WHITE
        }
        selectedColor = color {
            color = Color.WHITE
        }
    }
    override var secondLabelTextColor: ColorSelector? = colorSelector {
        defaultColor = color {
            color = Color.WHITE
        }
        selectedColor = color {
            color = Color.WHITE
        }
    }
    override var separatorColor: ColorSelector? = colorSelector {
        defaultColor = color {
            color = Color.GRAY
        }
        selectedColor = color {
            color = Color.WHITE
        }
    }
    /**
     * Unselected price text is dimmer than the labels and becomes full white when selected.
     */
    override var priceTextColor: ColorSelector? = colorSelector {
        defaultColor = color {
            color = colorWhite50op
        }
        selectedColor = color {
            color = Color.WHITE
        }
    }
}
