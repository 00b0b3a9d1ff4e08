/*
 * Loads the screen data for each onboarding flow and stores a key-value answer; every call
 * suspends, so it runs inside a coroutine.
 */
package com.peltaza.app.onboarding.data

import com.peltaza.app.onboarding.OnboardingScreensData

interface OnboardingRepository {
    suspend fun fetchPreOnboarding(): OnboardingScreensData
    suspend fun fetchPreRegistration(): OnboardingScreensData
    suspend fun fetchFeatureDescription(): OnboardingScreensData
    suspend fun fetchRegMaster(): OnboardingScreensData
    suspend fun saveAnswer(key: String, value: String)
}
