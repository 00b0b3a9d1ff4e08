/*
 * Stores the photo count on a PhotoUploadCenter and enables next for a positive count. A zero
 * count never disables it, and enabling happens before the state type is checked.
 */
package com.peltaza.app.onboarding.ui

import com.peltaza.app.onboarding.ui.center.CenterState


class CenterPhotoCountAddReference(private val receiver: Any) : (Int) -> Unit {
    override fun invoke(count: Int) {
        val vm = receiver as OnboardingViewModel
        val countMoreThanZero = count > 0
        if (countMoreThanZero)
            vm.enableNextBtn(countMoreThanZero)
        val newValue = vm.currentCenterState() as? CenterState.PhotoUploadCenter ?: return
        newValue.currentPhotosCount = count
    }
}
