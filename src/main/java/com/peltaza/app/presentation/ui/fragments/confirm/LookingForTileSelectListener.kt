/*
 * Called for a view with the tapped looking-for Gender. On an id-3 tile whose tag matches, it
 * flips the selection. It then updates fragment.lookingFor to match the tile's state, adding the
 * type only once or removing it.
 */
package com.peltaza.app.presentation.ui.fragments.confirm

import android.view.View
import android.widget.LinearLayout
import com.peltaza.app.common.data.model.Gender

internal class LookingForTileSelectListener(
    private val selected: Gender,
    private val fragment: GenderPromptMultipleFragment
) : (View) -> Unit {
    override fun invoke(view: View) {

        val el = view as? LinearLayout
        // looking-for tiles carry view id 3
        if (el?.id == 3) {
            val gender = el.tag as Gender

            // Only the matching tile flips. Every other id-3 tile keeps its state but is still
            // written into the list below.
            if (selected == gender) {
                el.isSelected = !el.isSelected
            }
            if (el.isSelected) {
                if (!fragment.lookingFor.contains(gender.type)) {
                    fragment.lookingFor.add(gender.type)
                }
            } else {
                fragment.lookingFor.remove(gender.type)
            }

            // This runs for any selected tile passed in, not only the one just flipped. For
            // example, a selected MALE tile sets the user's own gender to FEMALE.
            if (el.isSelected && fragment.shouldUseAutoselect) {
                when (gender) {
                    Gender.MALE -> fragment.genderSelectListener.invoke(Gender.FEMALE)
                    Gender.FEMALE -> fragment.genderSelectListener.invoke(Gender.MALE)
                    Gender.NON_BINARY -> fragment.genderSelectListener.invoke(Gender.NON_BINARY)
                    else -> Unit
                }
            }
        }
    }
}
