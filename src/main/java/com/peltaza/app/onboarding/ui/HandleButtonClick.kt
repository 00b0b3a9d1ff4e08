/*
 * Hands a tapped button's deep link to the model and, only when handleDeeplink returns true,
 * records that button as loadingBtn in the vertical-buttons bottom state.
 */
package com.peltaza.app.onboarding.ui

import com.peltaza.app.bottomsheet.entity.ButtonData
import com.peltaza.app.onboarding.ui.bottom.BottomState

suspend fun handleButtonClick(model: OnboardingViewModel, btn: ButtonData) {
    if (!model.handleDeeplink(btn.deepLink)) return
    val current = model.bottomDetail.value
    // Any other bottom state is left unchanged.
    if (current is BottomState.VerticalButtons) {
        model.bottomDetail.value = current.copy(
            loadingBtn = btn
        )
    }
}
