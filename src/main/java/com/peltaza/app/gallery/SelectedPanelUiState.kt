package com.peltaza.app.gallery

/**
 * Events for the panel that lists the selected photos.
 */
sealed class SelectedPanelUiState {
  //проверка на отображение панели под photo layout
  class SelectedPanelViewVisibility(val isVisible: Boolean) : SelectedPanelUiState()

  //обновить расположение селектора панели с выбранными фотографиями
  class UpdateSelectedPanelPosition(
    val position: Int,
    val notifyData: Boolean
  ) : SelectedPanelUiState()
}
