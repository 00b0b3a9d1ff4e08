package com.peltaza.app.onboarding.ui

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to onPagerPageChanged. invoke casts the receiver, so it must be an
 * OnboardingViewModel.
 */
class CenterPagerPageChangedReference(receiver: Any) : FunctionReferenceImpl(
    1,
    receiver,
    OnboardingViewModel::class.java,
    "onPagerPageChanged",
    "onPagerPageChanged(I)V",
    0
), (Int) -> Unit {
    override fun invoke(p1: Int) = (receiver as OnboardingViewModel).onPagerPageChanged(p1)
}
