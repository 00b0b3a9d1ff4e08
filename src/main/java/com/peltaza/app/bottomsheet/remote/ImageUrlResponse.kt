package com.peltaza.app.bottomsheet.remote

import androidx.annotation.Keep
import com.peltaza.app.bottomsheet.entity.ImageData
import com.google.gson.annotations.SerializedName

/**
 * One URL each for the "light" and "dark" keys. Either may be missing.
 */
@Keep
class ImageUrlResponse(
    @SerializedName("light")
    val light: String?,
    @SerializedName("dark")
    val dark: String?
)

/**
 * The sheet's image: a missing theme URL takes the other one, and no URL at all gives no image.
 * With [showBlurVip] the sheet shows the blurred VIP picture instead, so no image is taken from
 * the response.
 */
fun ImageUrlResponse.toUI(showBlurVip: Boolean): ImageData? {
    if (showBlurVip) return null
    val lightUrl = light ?: dark ?: return null
    return ImageData(light = lightUrl, dark = dark ?: lightUrl)
}
