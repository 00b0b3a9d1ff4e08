package com.peltaza.app.presentation.ui.fragments.confirm

import android.view.View
import android.widget.LinearLayout

/**
 * Clears the selected state of a looking-for tile, a LinearLayout with id 3. fragment.lookingFor
 * is left as it is.
 */
internal object ResetLookingForSelection : (View) -> Unit {
    override fun invoke(view: View) {
        val el = view as? LinearLayout
        // looking-for tiles carry view id 3
        if (el?.id == 3) {
            el.isSelected = false
        }
    }

}
