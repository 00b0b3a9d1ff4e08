package com.peltaza.app.presentation.ui.fragments.confirm

import android.view.View
import com.peltaza.app.common.data.model.Gender

/**
 * Click handler for the female looking-for tile. It passes true and Gender.FEMALE to the
 * fragment's lookingForSelectListener.
 */
internal class LookingForFemaleClickHandler(private val fragment: GenderPromptMultipleFragment) :
    (View) -> Unit {
    override fun invoke(view: View) {
        fragment.lookingForSelectListener.invoke(true, Gender.FEMALE)
    }

}
