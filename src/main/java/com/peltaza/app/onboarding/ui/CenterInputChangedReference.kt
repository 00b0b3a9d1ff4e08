package com.peltaza.app.onboarding.ui

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to onInputChanged. Any receiver other than OnboardingViewModel makes invoke
 * throw ClassCastException.
 */
class CenterInputChangedReference(receiver: Any) : FunctionReferenceImpl(
    1,
    receiver,
    OnboardingViewModel::class.java,
    "onInputChanged",
    "onInputChanged(Ljava/lang/String;)V",
    0
), (String) -> Unit {
    override fun invoke(p1: String) = (receiver as OnboardingViewModel).onInputChanged(p1)
}
