/*
 * Toolbar events, each telling the view to show or hide a crop button.
 */
package com.peltaza.app.gallery

sealed class GalleryToolbarUiState {
  class CropButtonVisibility(val isVisible: Boolean) : GalleryToolbarUiState()
  class CloseCropButtonVisibility(val isVisible: Boolean) : GalleryToolbarUiState()
}
