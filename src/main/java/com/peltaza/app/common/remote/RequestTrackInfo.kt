/*
 * Holds timing and size data for one tracked request.
 */
package com.peltaza.app.common.remote

import androidx.annotation.Keep

import kotlin.random.Random

@Keep
class RequestTrackInfo(

    val url: String?,

    val method: String?,

    val startTime: Long?,

    val fullTime: Long?,

    val rawTime: Long?,

    val contentLength: Long?,

    @Transient
    val isMediaRequest: Boolean = false
) {
    /**
     * Set when the object is built; transient, so Gson and Java serialization skip it, like
     * isMediaRequest.
     */
    @Transient
    val createdAt = System.currentTimeMillis()

    override fun toString(): String {
        return "Request(url=$url, fullTime=$fullTime, rawTime=$rawTime, contentLength=$contentLength)"
    }
}
