package com.peltaza.app.navigation

/**
 * Delegates to the experience repository to refresh the current user's experience.
 */
suspend fun MainNavigationViewModel.refreshMyExperience() {
    experienceRepository.refreshMyExperience()
}
