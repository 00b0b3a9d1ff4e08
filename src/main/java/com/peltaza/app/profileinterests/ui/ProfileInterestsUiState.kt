/*
 * Events the interests screen emits: close, a section's selected count, the maximum reached, and
 * the save-button flag at minimum.
 */
package com.peltaza.app.profileinterests.ui

sealed class ProfileInterestsUiState {
    object Close : ProfileInterestsUiState()
    class OnUpdateSelectedCount(val sectionKey: String, val selected: Int) :
        ProfileInterestsUiState()

    class OnMaxSelected(val maxCount: Int) : ProfileInterestsUiState()

    class OnMinSelected(val enableSaveButton: Boolean) : ProfileInterestsUiState()
}
