/*
 * Promo attachment read from single-letter JSON keys into a deep link plus the button label, title
 * and description shown with it.
 */
package com.peltaza.app.data.model.pojo.thread

import androidx.annotation.Keep

import com.peltaza.app.videocall.VideoCallDeepLink
import com.google.gson.annotations.SerializedName

@Keep
class ThreadPromoAttach(
    @SerializedName("d") val deepLink: VideoCallDeepLink,
    @SerializedName("b") val button: String,
    @SerializedName("t") val title: String,
    @SerializedName("m") val description: String
): Attach()
