/*
 * Holds a count parsed by Gson and treats zero as invalid, including when the count field is
 * missing and the default stays.
 */
package com.peltaza.app.kasha.data.support

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class KashaCounterResponse : BaseModel() {

    @SerializedName("count")
    var count: Long = 0
        private set

    override fun validate(): Boolean {
        return count != 0L
    }
}
