/*
 * Starts the reset-filters-and-connect work on the view model's SafetyIO context. Because it runs
 * in viewModelScope, the work is cancelled with the view model rather than with the activity.
 */
package com.peltaza.app.liveconnect.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class LiveConnectActivityOnNavigationEvents15(private val activity: LiveConnectActivity) : () -> Unit {
    override fun invoke() {
        val viewModel = activity.viewModel
        viewModel.viewModelScope.launch(viewModel.SafetyIO, block = LiveConnectViewModelResetFiltersAndConnect1(viewModel, null))
    }
}
