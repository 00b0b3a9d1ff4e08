package com.peltaza.app.domain

import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.owner.data.OwnerSettings

/**
 * What the settings screen works with: the API, the local preferences and the owner's settings.
 */
class SettingsInteractor(
    val apiService: ApiService,
    val preferencesHelper: PreferencesHelper,
    val ownerSettings: OwnerSettings
)
