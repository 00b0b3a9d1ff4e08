/*
 * Forwards tags-step text input to the same OnboardingViewModel.onInputChanged.
 */
package com.peltaza.app.onboarding.ui


class CenterTagsInputChangedReference(private val receiver: Any) : (String) -> Unit {
    override fun invoke(input: String) = (receiver as OnboardingViewModel).onInputChanged(input)
}
