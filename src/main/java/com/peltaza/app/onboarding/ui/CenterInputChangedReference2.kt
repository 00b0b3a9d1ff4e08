package com.peltaza.app.onboarding.ui

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Same binding as CenterInputChangedReference. invoke casts the receiver to OnboardingViewModel
 * and forwards the string.
 */
class CenterInputChangedReference2(receiver: Any) : FunctionReferenceImpl(
    1,
    receiver,
    OnboardingViewModel::class.java,
    "onInputChanged",
    "onInputChanged(Ljava/lang/String;)V",
    0
), (String) -> Unit {
    override fun invoke(p1: String) = (receiver as OnboardingViewModel).onInputChanged(p1)
}
