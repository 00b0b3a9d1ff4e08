/*
 * Gson model for one group of purchasable bundles: a type label plus its bundle list.
 */
package com.peltaza.app.gifts.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class BundleHolderResponse(

    @SerializedName("type")
    val type: String?,

    @SerializedName("bundles")
    val bundles: List<BundleResponse>?
)
