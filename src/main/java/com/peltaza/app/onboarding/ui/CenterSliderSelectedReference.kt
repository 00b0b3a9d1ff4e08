/*
 * Any slider change enables the next button; the chosen range is ignored.
 */
package com.peltaza.app.onboarding.ui

import kotlin.ranges.ClosedFloatingPointRange

class CenterSliderSelectedReference(private val receiver: Any) : (ClosedFloatingPointRange<*>) -> Unit {
    override fun invoke(range: ClosedFloatingPointRange<*>) {
        val vm = receiver as OnboardingViewModel
        vm.enableNextBtn(true)
    }
}
