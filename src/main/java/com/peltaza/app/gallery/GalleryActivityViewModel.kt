/*
 * Holds the gallery screen's selection and crop-mode flags, and sends one-shot events to the view
 * through four LiveData streams. Loading and album updates go to the repository on IO coroutines.
 * selectPhoto changes the in-memory selection at once, publishes a snapshot of it, then either
 * opens the crop container or shows or hides the selected panel. The repository cache is cleared
 * in onCleared.
 */
package com.peltaza.app.gallery

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.data.TabItem
import com.peltaza.app.gallery.repository.GalleryPhotoRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GalleryActivityViewModel(
  val repository: GalleryPhotoRepository
) : ViewModel() {

  val _uiState = MutableLiveData<GalleryUiState>()
  val _toolBarUiState = MutableLiveData<GalleryToolbarUiState>()
  val _selectedPhotoLiveData = MutableLiveData<List<PhotoItem>>()
  val _selectedPanelUiState = MutableLiveData<SelectedPanelUiState>()
  val uiState: LiveData<GalleryUiState> get() = _uiState
  val toolBarUiState: LiveData<GalleryToolbarUiState> get() = _toolBarUiState
  val selectedPhotoLiveData: LiveData<List<PhotoItem>> get() = _selectedPhotoLiveData
  val selectedPanelUiState: LiveData<SelectedPanelUiState> get() = _selectedPanelUiState

  val tabLiveData: LiveData<List<TabItem>> = repository.getTabsLiveData()
  /**
   * Stores copies carrying the new isChecked value; removal matches by id, so an entry is removed
   * whatever its other fields hold.
   */
  val selectedPhotos = mutableSetOf<PhotoItem>()

  /**
   * Selection cap, checked against the size before each change.
   */
  var maxSelectCount = 6
  var isSelectedPanelShowed = false
  var isCropMode = false
  var isPhotoCropContainerShowed = false
  var isFreestyleCropMode = false
  /** Ids of the photos whose crop page box was unchecked. */
  val unSelectedPhotos = mutableSetOf<Long>()

  fun isUnSelected(photo: PhotoItem): Boolean = photo.id in unSelectedPhotos

  fun markSelect(photo: PhotoItem, isUnSelected: Boolean) {
    if (isUnSelected) unSelectedPhotos.add(photo.id) else unSelectedPhotos.remove(photo.id)
  }

  fun cropButtonVisibility(isVisible: Boolean) {
    _toolBarUiState.postValue(GalleryToolbarUiState.CropButtonVisibility(isVisible))
  }

  fun loadAlbums() {
    viewModelScope.launch(Dispatchers.IO) {
      repository.loadAlbums()
    }
  }

  fun loadMorePhotosByAlbum(isRecent: Boolean, id: Long, limit: Int, offset: Int) {
    viewModelScope.launch(Dispatchers.IO) {
      repository.loadMorePhotosByAlbum(isRecent, id, offset, limit)
    }
  }

  /**
   * Passes the view's list straight to the repository on an IO coroutine; selectedPhotos is left
   * unchanged.
   */
  fun compareSelectedPhotosFromView(selectedPhotosFromView: List<PhotoItem>) {
    viewModelScope.launch(Dispatchers.IO) {
      repository.updateMultipleSelectPhotos(selectedPhotosFromView)
    }
  }

  fun selectPhoto(photo: PhotoItem, isSelected: Boolean): Boolean {
    val selectedPhoto = photo.copy(isChecked = isSelected)
    var isPhotoChange = false
    // With the default cap of 6, a set of 5 may still grow to 6. Once it holds 6, a new selection
    // only posts a toast, but deselecting still removes the photo.
    if (selectedPhotos.size < maxSelectCount) {
      if (!isSelected) {
        selectedPhotos.removeAll { it.id == selectedPhoto.id }
      } else {
        selectedPhotos.add(selectedPhoto)
      }

      isPhotoChange = true
    } else {
      if (isSelected) {
        //вывод всплывающего сообщения
        _uiState.postValue(
          GalleryUiState.ShowToastMessage(R.string.custom_photo_max_select_photo_error)
        )
      } else {
        selectedPhotos.removeAll { it.id == selectedPhoto.id }

        isPhotoChange = true
      }
    }

    if (isPhotoChange) {
      _selectedPhotoLiveData.postValue(selectedPhotos.toList())

      // When this branch opens the crop container, the panel visibility is left as it was.
      if (isCropMode && isPhotoCropContainerShowed.not() && isSelected) {
        if (!isPhotoCropContainerShowed) {
          _uiState.postValue(GalleryUiState.InitPhotoCropContainer)
        }
      } else {
        // Example: removing the last photo hides the panel and, in crop mode, also hides the crop
        // button.
        if (selectedPhotos.isEmpty()) {
          if (isCropMode) {
            cropButtonVisibility(false)
          }
          selectPanelVisibility(false)
        } else {
          selectPanelVisibility(true)
        }
      }

      //обновление состояния фотографии в album
      viewModelScope.launch(Dispatchers.IO) {
        // Runs after the LiveData post and does not wait for it.
        repository.updateAlbumsPhoto(selectedPhoto)
      }
    }

    return isPhotoChange
  }

  fun selectPanelVisibility(isVisible: Boolean) {
    // Posts only on a real change of state, so repeated calls with the same value emit nothing.
    if (!isSelectedPanelShowed && isVisible) {
      isSelectedPanelShowed = true

      _selectedPanelUiState.postValue(
        SelectedPanelUiState.SelectedPanelViewVisibility(true)
      )
    } else if (isSelectedPanelShowed && !isVisible) {
      isSelectedPanelShowed = false

      _selectedPanelUiState.postValue(
        SelectedPanelUiState.SelectedPanelViewVisibility(false)
      )
    }
  }

  override fun onCleared() {
    super.onCleared()
    repository.clearCache()
  }
}
