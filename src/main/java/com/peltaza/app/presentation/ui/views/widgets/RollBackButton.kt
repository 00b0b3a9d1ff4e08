/*
 * Image button whose icon and visibility follow an integer state. changeState swaps between two
 * drawables read from styled attributes and then shows the view with a scale-in, or hides it for
 * the gone state. changeUiVisibility shows or hides the view without altering currentState and
 * ignores the gone state. While ignoreUpdate is true, both methods do nothing.
 */
package com.peltaza.app.presentation.ui.views.widgets

import android.content.Context
import android.util.AttributeSet
import com.peltaza.app.R
import com.peltaza.app.ui.animateScaleIn
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.isVisible
import com.peltaza.app.ui.visible
import com.google.android.material.imageview.ShapeableImageView

class RollBackButton(context: Context, attrs: AttributeSet?)
    : ShapeableImageView(context, attrs, 0) {

    private var normalImageResource: Int = 0
    private var focusedImageResource: Int = 0

    var ignoreUpdate = false

    // 0 - normal, 17 - focused, 34 - visible, 51 - gone
    var currentState = 51
        private set

    init {
        // Attributes are read by index within R.styleable.RollBackButton; -1 marks a missing
        // resource.
        context.obtainStyledAttributes(
            attrs,
            R.styleable.RollBackButton,
            0, 0
        ).apply {
            try {
                normalImageResource = getResourceId(1, -1)
                focusedImageResource = getResourceId(0, -1)

                if (normalImageResource != -1) {
                    setImageResource(normalImageResource)
                }
            } finally {
                // Recycled in finally so the TypedArray is returned even if setting the image
                // throws.
                recycle()
            }
        }


        // The layout preview shows the button; at runtime it starts hidden.
        changeState(if (isInEditMode) 34 else 51)
    }

    fun changeState(newState: Int) {
        if (ignoreUpdate) {
            return
        }
        currentState = newState

        when (newState) {
            34 -> {
                // Scale-in only from hidden, so repeated calls do not replay it.
                if (!isVisible()) {
                    animateScaleIn(this, 150)
                }
            }
            51 -> {
                gone()
            }
            17 -> {
                // The recursive call overwrites currentState with 34, so 17 and 0 persist only
                // when their drawable is missing, and then nothing visible changes.
                if (focusedImageResource != -1) {
                    setImageResource(focusedImageResource)
                    changeState(34)
                }
            }
            0 -> {
                if (normalImageResource != -1) {
                    setImageResource(normalImageResource)
                    changeState(34)
                }
            }
        }
    }

    fun changeUiVisibility(state: Boolean) {
        if (ignoreUpdate) {
            return
        }
        if (state) {
            // In the gone state neither branch acts, so it cannot be overridden here.
            if (currentState != 51) {
                visible()
            }
        } else {
            if (currentState != 51) {
                gone()
            }
        }
    }
}
