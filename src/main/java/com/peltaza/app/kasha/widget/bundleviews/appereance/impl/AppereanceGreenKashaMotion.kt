/*
 * Gives a bundle view a fixed color theme by overriding the base appearance's color selectors,
 * each built with the colorSelector and color builders. Each selector sets a default color, a
 * selected color, or both, so the view can switch colors between its normal and selected states.
 */
package com.peltaza.app.kasha.widget.bundleviews.appereance.impl

import android.graphics.Color
import com.peltaza.app.kasha.widget.bundleviews.appereance.BundleViewAppereance
import com.peltaza.app.kasha.widget.bundleviews.appereance.ColorSelector

class AppereanceGreenKashaMotion : BundleViewAppereance() {

    /**
     * One green is shared by the tooltip, the selected border and the selected separator, so
     * changing it changes all three together.
     */
    val colorGreen= Color.parseColor("#50e3c2")

    override var tooltipColor: ColorSelector? = colorSelector {
        defaultColor= color {
            color= colorGreen
        }
    }
    /**
     * Only a selected color is set here.
     */
    override var tooltipTextColor: ColorSelector? = colorSelector {
        selectedColor= color {
            color= Color.BLACK
        }
    }

    /**
     * Both states use the same value, so selection leaves the background unchanged.
     */
    override var backgroundColor:ColorSelector? = colorSelector {
        defaultColor= color {
            color= Color.parseColor("#cc212121")
        }
        selectedColor= color {
            color= Color.parseColor("#cc212121")
        }
    }
    /**
     * Transparent by default, so the border shows only in the selected state.
     */
    override var borderColor:ColorSelector? = colorSelector {
        defaultColor= color {
            color= Color.TRANSPARENT
        }
        selectedColor= color {
            color= colorGreen
        }
    }
    override var firstLabelTextColor:ColorSelector? = colorSelector {
        defaultColor= color {
            color= Color.WHITE
        }
        selectedColor= color {
            color= Color.WHITE
        }
    }
    override var secondLabelTextColor:ColorSelector? = colorSelector {
        defaultColor= color {
            color= Color.WHITE
        }
        selectedColor= color {
            color= Color.WHITE
        }
    }
    override var separatorColor:ColorSelector? = colorSelector {
        defaultColor= color {
            color= Color.WHITE
        }
        selectedColor= color {
            color= colorGreen
        }
    }
}
