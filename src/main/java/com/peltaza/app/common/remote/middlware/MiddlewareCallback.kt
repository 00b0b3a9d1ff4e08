package com.peltaza.app.common.remote.middlware

import com.google.gson.Gson
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.error.ErrorResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for requests whose body is already converted to a model. A model carrying an error,
 * a missing body, a non-2xx status and a network failure all go to onFailure.
 */
open class MiddlewareCallback<T>(private val listener: RequestModelListener<T>?) : Callback<T> {

    /**
     * Reads the error body of a non-2xx response.
     */
    open val gson: Gson
        get() = MiddlewareResponse.gson

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            val body = response.body()
            val modelError = (body as? BaseModel)?.error
            when {
                body == null -> listener?.onFailure(ErrorResponse.getAppErrorResponse())
                modelError != null -> listener?.onFailure(ErrorResponse(modelError))
                else -> listener?.onSuccess(body)
            }
        } else {
            val text = runCatching { response.errorBody()?.string() }.getOrNull()
            val error = text?.let { runCatching { gson.fromJson(it, ErrorResponse::class.java) }.getOrNull() }
            listener?.onFailure(
                error?.takeIf { it.error != null }
                    ?: text?.let { ErrorResponse.getTextErrorResponse(it) }
                    ?: ErrorResponse.getAppErrorResponse()
            )
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        listener?.onFailure(ErrorResponse.getApiErrorResponse(t))
    }
}
