/*
 * Serves as the initializer for a PeltazaColorSelector. It builds a SecurityTextColorState from
 * the held view and appearance and sets it as the selector's normal state.
 */
package com.peltaza.app.kasha.upsale

import android.view.View
import com.peltaza.app.kasha.upsale.ui.appearance.BaseUpsaleAppearance
import com.peltaza.app.ui.anko.PeltazaColorSelector

internal class UpsaleColorSelectorInit(
        private val view: View,
        private val appearance: BaseUpsaleAppearance,
) : (PeltazaColorSelector) -> Unit {

    override fun invoke(colorSelector: PeltazaColorSelector) {
        colorSelector.stateNormal(SecurityTextColorState(view, appearance))
    }
}
