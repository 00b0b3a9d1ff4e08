/*
 * Posts a Close navigation event, on the Main dispatcher because LiveData.value may only be set
 * from the main thread.
 */
package com.peltaza.app.streams.components.center.diamonds.presentation

import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.utils.Main
import kotlinx.coroutines.launch

fun MyDiamondsViewModel.close() {
    viewModelScope.launch(Main) {
        navigationEventEmitter.value = MyDiamondsViewModel.NavigationEvent.Close
    }
}
