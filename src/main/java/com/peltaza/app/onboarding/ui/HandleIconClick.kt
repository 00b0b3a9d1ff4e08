/*
 * Icon counterpart of handleButtonClick: the deep link goes to the model first, and a false result
 * returns before any state change.
 */
package com.peltaza.app.onboarding.ui

import com.peltaza.app.bottomsheet.entity.IconButtonData
import com.peltaza.app.onboarding.ui.bottom.BottomState

suspend fun handleIconClick(model: OnboardingViewModel, btn: IconButtonData) {
    if (!model.handleDeeplink(btn.deepLink)) return
    (model.bottomDetail.value as? BottomState.IconHorizontalButtons)?.let { current ->
        model.bottomDetail.value = current.copy(
            loadingBtn = btn
        )
    }
}
