/*
 * Gson model of the boosts monetization reply, which wraps the bundles object.
 */
package com.peltaza.app.feature.streams.boost.remote

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.gifts.remote.BundleHolderResponse
import com.google.gson.annotations.SerializedName

@Keep
class MonetizationResponse(
    @SerializedName("bundles")
    val bundlesHolder: BundleHolderResponse?
) : BaseModel() {
    /**
     * The reply counts as valid only when bundles was present and non-null.
     */
    override fun validate(): Boolean = bundlesHolder != null
}
