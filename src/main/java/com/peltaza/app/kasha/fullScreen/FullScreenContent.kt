/*
 * Holds the full-screen fields that Gson reads from a kasha's JSON content, each matched by its
 * SerializedName key. The inherited BaseContent fields are filled afterwards from the Kasha itself
 * by the view model.
 */
package com.peltaza.app.kasha.fullScreen

import androidx.annotation.Keep
import com.peltaza.app.kasha.data.local.BaseContent
import com.google.gson.annotations.SerializedName

@Keep
data class FullScreenContent(

    @SerializedName("countUsers")
    val countUsers: Int,

    @SerializedName("countLabel")
    val countLabel: String,

    @SerializedName("backgroundUrl")
    val backgroundUrl: String,

    @SerializedName("selectedBundleKey")
    val selectedBundleKey: String,

    @SerializedName("closeButtonAlpha")
    val closeButtonAlpha: Float,

    @SerializedName("closeButtonShowDelaySeconds")
    val closeButtonShowDelaySeconds: Long

) : BaseContent()
