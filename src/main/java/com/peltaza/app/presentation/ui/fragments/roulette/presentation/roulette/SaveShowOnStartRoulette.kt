package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.utils.IO
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import kotlinx.coroutines.launch

internal fun RouletteViewModel.saveShowOnStartRouletteOption(show: Boolean) {
    viewModelScope.launch(IO) {
        val funnelSettings = preferencesHelper.getFunnelSettings().apply {
            // Only rouletteIsEnabled takes the new value; the other fields are copied, and become
            // null if no roulette config was stored.
            roulette = FunnelResponse.RouletteConfig(
                rouletteIsShowOnStart = roulette?.rouletteIsShowOnStart,
                rouletteIsActive = roulette?.rouletteIsActive,
                rouletteIsEnabled = show,
                isRewardedSplit = roulette?.isRewardedSplit
            )
        }
        preferencesHelper.setFunnelSettings(funnelSettings)
    }
}
