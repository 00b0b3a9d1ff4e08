/*
 * Button description read by Gson. @Keep stops shrinking from removing its fields, which
 * reflection must find, and type may be absent.
 */
package com.peltaza.app.privacyPolicy

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ButtonResponse(
    @SerializedName("title")
    val title: String,
    @SerializedName("style")
    val style: String,
    @SerializedName("track")
    val track: String,
    @SerializedName("type")
    val type: Int?
)
