/*
 * Gson model of one bottom-sheet button; every field is nullable, and the mappers turn a list of
 * these into ButtonData with defaults.
 */
package com.peltaza.app.bottomsheet.remote

import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.navigation.deeplink.DeeplinkResponse
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class DynamicButtonResponse(
    @SerializedName("type")
    val id: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("track")
    val track: String?,
    @SerializedName("style")
    val style: DynamicButtonStyleResponse?,
    @SerializedName("size")
    val size: String?,
    @SerializedName("deeplink")
    val deeplinkResponse: DeeplinkResponse?,
    @SerializedName("enabled")
    val enabled: Boolean?
) : Parcelable
