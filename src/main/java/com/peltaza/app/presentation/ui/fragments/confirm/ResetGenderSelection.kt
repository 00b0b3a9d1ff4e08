package com.peltaza.app.presentation.ui.fragments.confirm

import android.view.View
import android.widget.LinearLayout

/**
 * Clears the selected state of a gender tile, a LinearLayout with id 2. Other views stay as they
 * are, and fragment.gender is not touched.
 */
internal object ResetGenderSelection : (View) -> Unit {
    override fun invoke(view: View) {
        val el = view as? LinearLayout
        // gender tiles carry view id 2
        if (el?.id == 2) {
            el.isSelected = false
        }
    }

}
