/*
 * Turns a Kasha into screen state for the full-screen view. proceedWithKasha parses the Kasha's
 * JSON content, copies its close and bundle settings onto the result, and publishes it through
 * LiveData. It then sets the selected bundle and the close-button flows.
 */
package com.peltaza.app.kasha.fullScreen

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.data.local.Kasha
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class FullScreenViewModel(app: Application) : BaseViewModel(app) {

    private val _screenContentLiveDataEmitter: MutableLiveData<FullScreenContent> = MutableLiveData()
    internal val screenContentLiveData: LiveData<FullScreenContent>
        get() = _screenContentLiveDataEmitter

    internal val selectedBundleState: MutableStateFlow<Bundle?> = MutableStateFlow(null)

    internal val closeButtonVisibility: MutableStateFlow<Boolean> = MutableStateFlow(false)

    internal fun proceedWithKasha(kasha: Kasha) {
        val content = kasha.content
        val screenContent = GsonProvider.gson
            .fromJson(
                content.toString(),
                FullScreenContent::class.java
            )
        // These values come from the Kasha, not from the content JSON.
        screenContent.closeGravity = kasha.closeGravity
        screenContent.skippable = kasha.skippable
        screenContent.showCloseWhenBuy = kasha.showCloseWhenBuy
        screenContent.closeBtnOpacity = kasha.closeBtnOpacity
        screenContent.closeBtnDelay = kasha.closeBtnDelay
        screenContent.bundleList = kasha.bundleList
        // Setting value directly means proceedWithKasha must run on the main thread.
        _screenContentLiveDataEmitter.value = screenContent
        // This is null when no bundle's key equals selectedBundleKey, for example when the bundle
        // list is empty.
        selectedBundleState.value = screenContent.bundleList.find { it.key == screenContent.selectedBundleKey }

        //if no delay, skippable, not show close on purchase - show close button immediately
        if (screenContent.skippable && !screenContent.showCloseWhenBuy && screenContent.closeButtonShowDelaySeconds == 0L) {
            closeButtonVisibility.value = true
        }

        // This runs whatever skippable and showCloseWhenBuy are, so any positive delay shows the
        // button once the delay ends.
        if (screenContent.closeButtonShowDelaySeconds > 0L) {
            viewModelScope.launch {
                // The delay is converted from seconds to milliseconds, so a value of 3 waits 3000
                // ms. If the view model is cleared first, viewModelScope cancels the wait.
                delay(screenContent.closeButtonShowDelaySeconds * 1000L)
                closeButtonVisibility.value = true
            }
        }
    }
}
