/*
 * Shows a bundle offer on a pulsing continue button. Whenever the Appearance property is assigned,
 * its title, subtitle, two right-side labels and split-mode flag go into the base button's
 * setters.
 */
package com.peltaza.app.kasha.widget

import android.content.Context
import android.util.AttributeSet

import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.ui.widget.button.PulsingContinueButton

class BundlePulsingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PulsingContinueButton(context, attrs, defStyleAttr) {

    /**
     * Stored for callers; nothing in this class reads it.
     */
    internal var bundle: Bundle? = null

    internal var appearance: Appearance? = null
        set(value) {
            field = value
            proceedWithAppearance(value)
        }

    private fun proceedWithAppearance(appearance: Appearance?) {
        // A null assignment is stored but leaves the button's current texts and mode as they were.
        appearance ?: return
        setText(appearance.buttonTitle)
        setTextSecondary(appearance.buttonSubtitle)
        setRightTopText(appearance.topRightLabel)
        setRightBottomText(appearance.bottomRightLabel)
        useSplitMode(appearance.splitMode)

    }

    interface Appearance {
        val buttonTitle: String?
        val buttonSubtitle: String?
        val topRightLabel: String?
        val bottomRightLabel: String?
        val splitMode: Boolean
    }

}
