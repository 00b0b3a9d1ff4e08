package com.peltaza.app.onboarding.ui

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.ranges.ClosedFloatingPointRange

class CenterSliderSelectedReference(receiver: Any) : FunctionReferenceImpl(
    1,
    receiver,
    OnboardingViewModel::class.java,
    "onSliderSelected",
    "onSliderSelected(Lkotlin/ranges/ClosedFloatingPointRange;)V",
    0
),
    (ClosedFloatingPointRange<*>) -> Unit {
    /**
     * Any slider change enables Next. The chosen range is neither read nor stored.
     */
    override fun invoke(p1: ClosedFloatingPointRange<*>) {
        val vm = receiver as OnboardingViewModel
        vm.enableNextBtn(true)
    }
}
