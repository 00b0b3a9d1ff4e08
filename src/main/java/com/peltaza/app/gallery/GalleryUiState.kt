/*
 * Screen events: a toast by string resource id, or crop-container and upload commands.
 */
package com.peltaza.app.gallery

sealed class GalleryUiState {
  class ShowToastMessage(val stringRes: Int) : GalleryUiState()
  object InitPhotoCropContainer : GalleryUiState()
  object HidePhotoCropContainer : GalleryUiState()
  object StartUploadPhotos : GalleryUiState()
}
