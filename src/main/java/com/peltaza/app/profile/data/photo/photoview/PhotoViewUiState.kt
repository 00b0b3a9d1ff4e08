package com.peltaza.app.profile.data.photo.photoview

/**
 * Stateless one-shot signals, so each case is a singleton object.
 */
sealed class PhotoViewUiState {
    object OnSuccessAction : PhotoViewUiState()
    object OnCanBeDeleteState : PhotoViewUiState()
    object OnBadPhotoState : PhotoViewUiState()
    object OnModeratePhotoState : PhotoViewUiState()
}
