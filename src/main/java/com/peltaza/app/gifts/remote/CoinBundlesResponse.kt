/*
 * Gson model grouping three bundle holders, one per kind of offer; any of them is null when its
 * key is absent.
 */
package com.peltaza.app.gifts.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CoinBundlesResponse(

    @SerializedName("mainBundles", alternate = ["bundles"])
    val bundlesGifts: BundleHolderResponse?,

    @SerializedName("liveTalkBundles")
    val bundlesLiveTalks: BundleHolderResponse?,

    @SerializedName("specialOfferBundles")
    val specialOfferBundles: BundleHolderResponse?
)
