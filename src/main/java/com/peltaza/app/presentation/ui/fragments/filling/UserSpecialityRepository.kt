/*
 * Holds the API service and wraps the tracking service in an Analytics object that is created once
 * for each repository.
 */
package com.peltaza.app.presentation.ui.fragments.filling

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.remote.ApiService

class UserSpecialityRepository(
    val apiService: ApiService,
    trackService: TrackService
) {
    val analytics: Analytics = Analytics(trackService)

    class Analytics(val trackService: TrackService)
}
