/*
 * Gson model of a photo album, holding its id, photo count, name and a cover that is read as a
 * nested object with only an id.
 */
package com.peltaza.app.common.data.model.facebook.photo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Album(
        @SerializedName("id")
        val id: String,
        @SerializedName("count")
        val count: Int,
        @SerializedName("cover_photo")
        val cover: Cover,
        @SerializedName("name")
        val name: String
) {
    data class Cover(@SerializedName("id") val id: String)
}
