/*
 * Converts a Kasha into a BlurScreen inside a coroutine and publishes the result through
 * screenLiveData. Callers pass data in through proceedWithKasha and observe the LiveData for the
 * outcome.
 */
package com.peltaza.app.kasha.blur

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.kasha.blur.data.BlurScreen
import com.peltaza.app.kasha.blur.data.map.mapBlurContent
import com.peltaza.app.kasha.blur.data.map.mapToBlurContent
import com.peltaza.app.kasha.blur.data.map.mapToBlurDisclaimer
import com.peltaza.app.kasha.data.local.Kasha
import kotlinx.coroutines.launch

class BlurViewModel(app: Application) : BaseViewModel(app) {
    /**
     * Only this class writes screens; outside code gets the read-only view below.
     */
    private val screenEmitter = MutableLiveData<BlurScreen>()
    val screenLiveData: LiveData<BlurScreen> = screenEmitter

    /**
     * kasha.bundleList must not be empty, because first() throws on an empty list. The first
     * bundle alone supplies the content, disclaimer and bundle fields.
     */
    fun proceedWithKasha(kasha: Kasha) {
        // The work runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch(IO) {
            // postValue is used because this code runs off the main thread. If two screens are
            // posted before the main thread handles them, observers receive only the latest one.
            screenEmitter.postValue(
                BlurScreen(
                    kasha.mapBlurContent,
                    kasha.bundleList.first().mapToBlurContent,
                    kasha.bundleList.first().mapToBlurDisclaimer,
                    kasha.bundleList.first()
                )
            )
        }
    }

}
