/*
 * When invoked, posts the OpenFilters navigation event to the fragment's view model; postValue
 * allows calls from any thread.
 */
package com.peltaza.app.finder

class ConfigurateButtonsOpenFiltersAction(private val fragment: BaseFinderFragment): () -> Unit {
    override fun invoke() {
        fragment.viewModel.navigationLiveEvent.postValue(FinderViewModel.FinderNavigation.OpenFilters)
    }
}
