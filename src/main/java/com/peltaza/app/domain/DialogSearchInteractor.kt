package com.peltaza.app.domain

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.model.pojo.dialog.DialogSearchResults
import com.peltaza.app.data.remote.ApiService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DialogSearchInteractor(
        private val apiService: ApiService,
        private val trackService: TrackService
){
    /**
     * Runs the blocking execute() on IO; a response without a body makes !! throw
     * NullPointerException.
     */
    suspend fun subscribeOnResults (query: String) : DialogSearchResults = withContext(Dispatchers.IO){
        apiService.getSearch(query).execute().body()!!
    }

}
