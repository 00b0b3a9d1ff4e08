/*
 * Sets a color state's stateColor to the upsale appearance's security text color, resolved through
 * the given view each time the object is invoked as a function.
 */
package com.peltaza.app.kasha.upsale

import android.view.View
import com.peltaza.app.kasha.upsale.ui.appearance.BaseUpsaleAppearance
import com.peltaza.app.ui.anko.PeltazaColorState
import com.peltaza.app.ui.anko.colorRes

internal class SecurityTextColorState(
    private val view: View,
    private val appearance: BaseUpsaleAppearance
) : Function1<PeltazaColorState, Unit> {

    override fun invoke(normal: PeltazaColorState) {
        normal.stateColor = view.colorRes(
            appearance.securityTextColor
        )
    }
}
