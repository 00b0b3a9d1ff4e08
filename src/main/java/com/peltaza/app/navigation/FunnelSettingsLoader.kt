/*
 * Reads the stored funnel settings through the view model's preferences helper on every call.
 */
package com.peltaza.app.navigation

import com.peltaza.app.data.model.pojo.funnel.FunnelResponse

class FunnelSettingsLoader(private val model: MainNavigationViewModel) {

    suspend fun load(): FunnelResponse {
        return model.preferencesHelper.getFunnelSettings()
    }
}
