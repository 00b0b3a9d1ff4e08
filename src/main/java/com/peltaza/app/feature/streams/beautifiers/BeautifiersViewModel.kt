/*
 * Holds the beautifier state and derives the displayed option list from currentSettings. A group
 * pick resets updatedSettings together with currentSettings. init starts from autoSettings and
 * posts an initial list and settings so that the first observers get values.
 */
package com.peltaza.app.feature.streams.beautifiers

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.peltaza.app.common.SingleLiveEvent
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.feature.streams.data.StreamTrackingHelper

class BeautifiersViewModel(app: Application, val trackingHelper: StreamTrackingHelper) : BaseViewModel(app) {
    var lastValue = 0

    var currentSettings = autoSettings
    var updatedSettings = autoSettings

    val beautifiersListLiveData = MutableLiveData<List<BeautifierItem>>()
    val beautifierSettingsLiveData = MutableLiveData<BeautifierSettings>()
    val beautifierSelectedLiveData = SingleLiveEvent<BeautifierItem>()

    init {
        updateBeautfierItemsList()
        beautifierSettingsLiveData.postValue(currentSettings)
    }

    val selectedBeautifier: BeautifierItem?
        get() = beautifierSelectedLiveData.value

    fun updateBeautfierItemsList() {
        // Group rows count as selected only on exact equality with a preset, so an edited value
        // leaves both unselected unless it matches the other preset.
        val isDefaultBeautifierSelected = currentSettings == defaultSettings
        val isAutoBeautifierSelected = currentSettings == autoSettings

        // A single option shows as enabled whenever its value is nonzero.
        val smoothEnabled = currentSettings.smoothness != 0
        val brightEnabled = currentSettings.lightness != 0
        val redEnabled = currentSettings.redness != 0
        val contrastEnabled = currentSettings.contrast != 0

        val beautifierItems = listOf<BeautifierItem>(
            BeautifierItem.Group.None(isDefaultBeautifierSelected),
            BeautifierItem.Group.Auto(isAutoBeautifierSelected),
            BeautifierItem.Single.Smooth(smoothEnabled, currentSettings.smoothness),
            BeautifierItem.Single.Brightness(brightEnabled, currentSettings.lightness),
            BeautifierItem.Single.Redness(redEnabled, currentSettings.redness),
            BeautifierItem.Single.Contrast(contrastEnabled, currentSettings.contrast)
        )
        // postValue can be called from any thread, but several posts made before the main thread
        // runs may arrive as only the last one.
        beautifiersListLiveData.postValue(beautifierItems)
    }
}
