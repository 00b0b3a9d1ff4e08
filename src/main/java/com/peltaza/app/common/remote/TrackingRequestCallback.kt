package com.peltaza.app.common.remote

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Shared callback of the fire-and-forget tracking requests: nothing goes back to the caller, the
 * body is closed and a failed request is only logged.
 */
object TrackingRequestCallback : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        response.body()?.close()
        if (!response.isSuccessful) {
            Timber.w("tracking request failed with code ${response.code()}")
            response.errorBody()?.close()
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Timber.w(t, "tracking request failed")
    }
}
