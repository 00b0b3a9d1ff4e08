package com.peltaza.app.onboarding.ui


/**
 * Bound reference to onInputChanged. Any receiver other than OnboardingViewModel makes invoke
 * throw ClassCastException.
 */
class CenterInputChangedReference(private val receiver: Any) : (String) -> Unit {
    override fun invoke(p1: String) = (receiver as OnboardingViewModel).onInputChanged(p1)
}
