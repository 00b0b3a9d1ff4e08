/*
 * Click handler for the non-binary gender tile. It passes Gender.NON_BINARY to
 * genderSelectListener, which holds all the selection logic.
 */
package com.peltaza.app.presentation.ui.fragments.confirm

import android.view.View
import com.peltaza.app.common.data.model.Gender

internal class GenderNonBinaryClickHandler(private val fragment: GenderPromptMultipleFragment) :
    (View) -> Unit {
    override fun invoke(view: View) {
        fragment.genderSelectListener.invoke(Gender.NON_BINARY)
    }
}
