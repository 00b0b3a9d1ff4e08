/*
 * Builds one Material Chip for an interest, styled by the highlight flag. The flag picks the chip
 * drawable style and the text color selector, and only highlighted chips get the extra text
 * appearance. Every chip then gets the same padding, trasparent ripple, grey_4 one-pixel stroke
 * and text size.
 */
package com.peltaza.app.profileinterests.ui

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import com.peltaza.app.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable

class InterestChipViewBinder(private val context: Context) {

    fun createInterestChipView(isHighlighted: Boolean = false): Chip {
        return Chip(context, null).apply {
            val chipStyle = if (isHighlighted) {
                R.style.ProfileInterestHighlightedChipStyle
            } else {
                R.style.ProfileInterestChipStyle
            }

            val colorSelector = if (isHighlighted) {
                R.color.interest_highlighted_chip_text_selector
            } else {
                R.color.interest_chip_text_selector
            }

            // Replaces the default chip drawable with one built from the chosen style, so the
            // style's attributes take effect on a programmatically created chip.
            setChipDrawable(ChipDrawable.createFromAttributes(context, null, 0, chipStyle))

            if (isHighlighted) {
                setTextAppearanceResource(R.style.HighlightedChipTextStyle)
            }

            // Set after the text appearance, so the selector's colors replace any text color that
            // style carries.
            setTextColor(ContextCompat.getColorStateList(context, colorSelector))

            // These are raw pixel values, not dp.
            chipStartPadding = 8f
            chipEndPadding = 8f


            rippleColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.trasparent))

            chipStrokeWidth = 1F
            chipStrokeColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_4))

            // Keeps the chip at its drawn size instead of growing it to the minimum touch target.
            setEnsureMinTouchTargetSize(false)
            // Set last, so 14sp replaces any size from the highlighted text appearance.
            textSize = 14f
        }
    }
}
