/*
 * Holds the share text, the link and an active flag for sharing a stream, each of which may be
 * null.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ShareStreamLinkInfoResponse(
    @SerializedName("shareText")
    val shareText: String?,

    @SerializedName("link")
    val link: String?,

    @SerializedName("active")
    val active: Boolean?
)
