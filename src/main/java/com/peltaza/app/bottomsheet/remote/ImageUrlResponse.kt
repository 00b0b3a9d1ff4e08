package com.peltaza.app.bottomsheet.remote

import androidx.annotation.Keep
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
