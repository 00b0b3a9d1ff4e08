package com.peltaza.app.domain

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.model.pojo.dialog.DialogSearchResults
import com.peltaza.app.data.model.pojo.dialog.SearchResult
import com.peltaza.app.data.remote.ApiService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class DialogSearchInteractor(
        val apiService: ApiService,
        val trackService: TrackService
){
    /**
     * Runs the blocking execute() on IO; a response without a body makes !! throw
     * NullPointerException.
     */
    suspend fun subscribeOnResults (query: String?) : DialogSearchResults = withContext(Dispatchers.IO){
        apiService.getSearch(query).execute().body()!!
    }


    /**
     * The recent searches: the search without a query. The groups go to onSuccess, a failed call
     * (or an answer without a body) to onError; both on the main thread.
     */
    fun subscribeOnLastSearchResults(
        onSuccess: (ArrayList<SearchResult>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        apiService.getSearch(null).enqueue(object : Callback<DialogSearchResults> {
            override fun onResponse(call: Call<DialogSearchResults>, response: Response<DialogSearchResults>) {
                val body = response.body()
                if (body != null) onSuccess(body.results) else onError(HttpException(response))
            }

            override fun onFailure(call: Call<DialogSearchResults>, t: Throwable) = onError(t)
        })
    }
}
