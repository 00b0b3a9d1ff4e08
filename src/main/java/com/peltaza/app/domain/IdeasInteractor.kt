package com.peltaza.app.domain

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.model.pojo.ideas.IdeaResponse
import com.peltaza.app.data.remote.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class IdeasInteractor (
        val apiService: ApiService,val trackService: TrackService
) {
    /**
     * Paging state read by LoadIdeasLambda for each getIdeas request.
     */
    var page = 0
    var order = ""
    var end = false

    /**
     * Runs LoadIdeasLambda (a blocking request) on the IO dispatcher; null when the response has
     * no body.
     */
    suspend fun loadIdeas(): IdeaResponse? = withContext(Dispatchers.IO) { LoadIdeasLambda(this@IdeasInteractor)() }
}
