/*
 * Click handler for the male gender tile. It passes Gender.MALE to the fragment's
 * genderSelectListener, which holds all the selection logic.
 */
package com.peltaza.app.presentation.ui.fragments.confirm

import android.view.View
import com.peltaza.app.common.data.model.Gender

internal class GenderMaleClickHandler(private val fragment: GenderPromptMultipleFragment) :
    (View) -> Unit {
    override fun invoke(view: View) {
        fragment.genderSelectListener.invoke(Gender.MALE)
    }
}
