/*
 * Immutable snapshot of a combo count and the percent of combo time left.
 */
package com.peltaza.app.gifts.ui

data class VersusComboState(
        val comboCounter: Int,
        val comboTimePercentageLeft: Int
)
