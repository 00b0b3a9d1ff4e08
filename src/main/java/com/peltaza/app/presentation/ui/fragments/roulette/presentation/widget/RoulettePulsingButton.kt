/*
 * Adds an Appearance setter to PulsingContinueButton that copies a title and a subtitle into the
 * button's primary and secondary text.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.widget

import android.content.Context
import android.util.AttributeSet
import com.peltaza.app.ui.widget.button.PulsingContinueButton

open class RoulettePulsingButton(context: Context, attributeSet: AttributeSet?) :
    PulsingContinueButton(context, attributeSet, 0) {

    interface Appearance {
        val buttonTitle: String?
        val buttonSubtitle: String?
    }

    internal var appearance: Appearance? = null
        set(value) {
            field = value
            // A null appearance is stored but leaves the current texts unchanged.
            value?.also { props ->
                setText(props.buttonTitle)
                setTextSecondary(props.buttonSubtitle)
            }
        }
}
