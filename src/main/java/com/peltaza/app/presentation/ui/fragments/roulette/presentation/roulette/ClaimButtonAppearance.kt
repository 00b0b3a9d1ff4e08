/*
 * Tells the pulsing button to show the claim string as its title, looked up from resources on
 * every read, with no subtitle.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import android.content.Context
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.fragments.roulette.presentation.widget.RoulettePulsingButton

class ClaimButtonAppearance(private val context: Context) :
    RoulettePulsingButton.Appearance {

    override val buttonTitle: String
        get() = context.getString(R.string.claim)

    override val buttonSubtitle: String? = null

}
