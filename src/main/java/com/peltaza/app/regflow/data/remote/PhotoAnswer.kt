/*
 * Holds one option of a photo question; the JSON keys image and title fill photo and text, and
 * absent keys stay null.
 */
package com.peltaza.app.regflow.data.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class PhotoAnswer {
    @SerializedName("id") val id: Long? = null
    @SerializedName("image") val photo: String? = null
    @SerializedName("title") val text: String? = null
    @SerializedName("nextQuestionId") val nextQuestionId: Long? = null
    @SerializedName("key") val key: String? = null

}
