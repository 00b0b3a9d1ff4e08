/*
 * Sets the looking-for tiles from the user's own gender and then makes fragment.lookingFor match
 * each id-3 tile, so no type appears twice.
 */
package com.peltaza.app.presentation.ui.fragments.confirm

import android.view.View
import android.widget.LinearLayout
import com.peltaza.app.common.data.model.Gender

internal class LookingForTileSyncListener(
    private val selected: Gender,
    private val fragment: GenderPromptMultipleFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        val el = view as? LinearLayout
        // looking-for tiles carry view id 3
        if (el?.id == 3) {
            val gender = el.tag as Gender

            // MALE selects only the FEMALE tile, FEMALE only the MALE tile, and NON_BINARY only
            // the NON_BINARY tile. Any other value leaves the tile's state unchanged.
            when (selected) {
                Gender.MALE -> {
                    el.isSelected = gender == Gender.FEMALE
                }
                Gender.FEMALE -> {
                    el.isSelected = gender == Gender.MALE
                }
                Gender.NON_BINARY -> {
                    el.isSelected = gender == Gender.NON_BINARY
                }
                else -> Unit
            }

            if (el.isSelected) {
                if (!fragment.lookingFor.contains(gender.type)) {
                    fragment.lookingFor.add(gender.type)
                }
            } else {
                fragment.lookingFor.remove(gender.type)
            }
        }
    }
}
