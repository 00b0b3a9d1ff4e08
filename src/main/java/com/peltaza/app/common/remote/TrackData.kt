/*
 * Groups tracked API requests and media requests into one payload.
 */
package com.peltaza.app.common.remote

import androidx.annotation.Keep

@Keep
class TrackData(
    val apiData: List<RequestTrackInfo>?,
    val mediaData: List<RequestTrackInfo>?
)
