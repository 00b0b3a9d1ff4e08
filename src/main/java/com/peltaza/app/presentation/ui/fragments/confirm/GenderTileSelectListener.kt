/*
 * Called for a view with the chosen Gender. Only a LinearLayout with id 2 is changed, and it
 * becomes selected only when its tag equals the chosen gender. The matching tile writes the
 * gender's type as a string into fragment.gender.
 */
package com.peltaza.app.presentation.ui.fragments.confirm

import android.view.View
import android.widget.LinearLayout
import com.peltaza.app.common.data.model.Gender

internal class GenderTileSelectListener(
    private val selected: Gender,
    private val fragment: GenderPromptMultipleFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        val el = view as? LinearLayout
        // gender tiles carry view id 2
        if (el?.id == 2) {
            // Every id-2 LinearLayout must carry a Gender tag, or this cast throws.
            val gender = el.tag as Gender
            el.isSelected = selected == gender
            if (el.isSelected) {
                fragment.gender = selected.type.toString()
                if (fragment.shouldUseAutoselect) {
                    // Passes false where the looking-for click handlers pass true.
                    fragment.lookingForSelectListener.invoke(false, selected)
                }
            }
        }

    }
}
