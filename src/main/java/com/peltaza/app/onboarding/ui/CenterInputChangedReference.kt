/*
 * Forwards text input to OnboardingViewModel.onInputChanged; the receiver cast fails for any other
 * type.
 */
package com.peltaza.app.onboarding.ui


class CenterInputChangedReference(private val receiver: Any) : (String) -> Unit {
    override fun invoke(input: String) = (receiver as OnboardingViewModel).onInputChanged(input)
}
