package com.peltaza.app.presentation.ui.fragments.center

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.peltaza.app.center.tabs.BaseCenterEventsFragment
import com.peltaza.app.data.remote.ApiService

class CenterTabViewModel(
    private val api: ApiService,
) : ViewModel() {

    sealed class CenterTabsUiState {
        class InitTabs(val tabs: List<BaseCenterEventsFragment>) : CenterTabsUiState()


    }

    /**
     * Has no initial value, so observers get nothing until a state is set.
     */
    val uiState = MutableLiveData<CenterTabsUiState>()


}
