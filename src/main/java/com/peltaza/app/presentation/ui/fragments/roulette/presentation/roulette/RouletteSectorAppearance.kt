package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import com.peltaza.app.presentation.ui.fragments.roulette.data.model.RouletteSector
import com.peltaza.app.presentation.ui.fragments.roulette.presentation.widget.RoulettePulsingButton

/**
 * Claim-button text comes from the winning sector. Both lines are null when it has no buttonTitle.
 */
class RouletteSectorAppearance(private val winnerSectorItem: RouletteSector) :
    RoulettePulsingButton.Appearance {

    override fun getButtonTitle(): String? =
        winnerSectorItem.buttonTitle?.firstLine

    override fun getButtonSubtitle(): String? =
        winnerSectorItem.buttonTitle?.secondLine

}
