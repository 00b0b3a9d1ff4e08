/*
 * Gson model of one rendition of a photo, whose height, width and source are each null when the
 * JSON omits them.
 */
package com.peltaza.app.common.data.model.facebook.photo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SourceImage(
        @SerializedName("height")
        val height: Int?,
        @SerializedName("width")
        val width: Int?,
        @SerializedName("source")
        val source: String?
)
