/*
 * Gson model of an icon-only button, with the text button's keys except iconName in place of
 * title; mapToUI turns it into IconButtonData or null.
 */
package com.peltaza.app.bottomsheet.remote

import androidx.annotation.Keep
import com.peltaza.app.common.navigation.deeplink.DeeplinkResponse
import com.google.gson.annotations.SerializedName

/**
 * Unlike the text button model it is not Parcelable.
 */
@Keep
class DynamicIconButtonResponse(
    @SerializedName("type")
    val id: String?,

    @SerializedName("iconName")
    val iconName: String?,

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
)
