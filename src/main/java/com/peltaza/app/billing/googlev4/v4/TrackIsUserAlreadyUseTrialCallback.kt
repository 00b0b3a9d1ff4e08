package com.peltaza.app.billing.googlev4.v4

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Once the server has taken the trial flag, it is not sent again; a failed request leaves it to
 * be sent on the next billing start.
 */
class TrackIsUserAlreadyUseTrialCallback(private val billing: GoogleBillingV4) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        response.body()?.close()
        if (response.isSuccessful) {
            billing.appBridge.setUserTrialHistorySent()
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) = Unit
}
