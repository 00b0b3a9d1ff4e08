/*
 * Maps a filter counter code to a posted filters state. A value of -1 leaves the state untouched,
 * and 1, 2 and 3 select Empty, Active and Updated. Any other value, null included, resets to
 * Default.
 */
package com.peltaza.app.finder

class FiltersStateUpdater(
    private val viewModel: FinderViewModel
) {
    suspend operator fun invoke(counter: Int?) {
        when (counter) {
            -1 -> Unit
            1 -> viewModel.filtersStateLiveData.postValue(FinderViewModel.FinderFiltersState.Empty)
            2 -> viewModel.filtersStateLiveData.postValue(FinderViewModel.FinderFiltersState.Active)
            3 -> viewModel.filtersStateLiveData.postValue(FinderViewModel.FinderFiltersState.Updated)
            else -> viewModel.filtersStateLiveData.postValue(FinderViewModel.FinderFiltersState.Default)
        }
    }
}
