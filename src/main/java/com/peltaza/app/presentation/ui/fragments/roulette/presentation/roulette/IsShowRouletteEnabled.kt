/*
 * Reads the roulette flag from the stored funnel settings; missing roulette settings count as
 * false.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

internal suspend fun RouletteViewModel.isShowRouletteEnabled(): Boolean {
    return preferencesHelper.getFunnelSettings().roulette?.rouletteIsEnabled ?: false
}
