/*
 * Adds an optional upsale section to the shared response fields.
 */
package com.peltaza.app.kasha.data.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class KashaResponse : GeneralKashaResponse() {

    @SerializedName("upsale")
    val upsale: KashaUpsale? = null

}
