package com.peltaza.app.domain

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.remote.ApiService

class IdeasInteractor (
        val apiService: ApiService,val trackService: TrackService
) {
    /**
     * Paging state read by LoadIdeasLambda for each getIdeas request.
     */
    var page = 0
    var order = ""
    var end = false
}
