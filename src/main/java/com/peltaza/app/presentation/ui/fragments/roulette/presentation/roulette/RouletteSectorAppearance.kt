/*
 * Gives the pulsing button its title and subtitle from the winning sector's buttonTitle first and
 * second lines, read on each access; both are null when the sector has no buttonTitle.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import com.peltaza.app.presentation.ui.fragments.roulette.data.model.RouletteSector
import com.peltaza.app.presentation.ui.fragments.roulette.presentation.widget.RoulettePulsingButton

class RouletteSectorAppearance(private val winnerSectorItem: RouletteSector) :
    RoulettePulsingButton.Appearance {

    override val buttonTitle: String?
        get() = winnerSectorItem.buttonTitle?.firstLine

    override val buttonSubtitle: String?
        get() = winnerSectorItem.buttonTitle?.secondLine

}
