/*
 * Two error outcomes for profile editing: one singleton, one new instance per use.
 */
package com.peltaza.app.presentation.ui.fragments.me.edit

sealed class EditProfileUiState {
    object OnErrorEditProfile : EditProfileUiState()
    class OnErrorMessageEditProfile() : EditProfileUiState()
}
