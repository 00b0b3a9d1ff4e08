/*
 * Forwards pager page changes to OnboardingViewModel.onPagerPageChanged.
 */
package com.peltaza.app.onboarding.ui


class CenterPagerPageChangedReference(private val receiver: Any) : (Int) -> Unit {
    override fun invoke(page: Int) = (receiver as OnboardingViewModel).onPagerPageChanged(page)
}
