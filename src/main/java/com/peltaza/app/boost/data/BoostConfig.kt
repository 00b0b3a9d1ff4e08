/*
 * A Gson-mapped config holding one private type code, which defaults to 1.
 */
package com.peltaza.app.boost.data

import com.google.gson.annotations.SerializedName

data class BoostConfig(
    @SerializedName("type")
    private val type: Int
) {
    companion object {
        /**
         * Exposed as a static field, so Java callers share one default instance.
         */
        @JvmField
        val createEmpty = BoostConfig(1)
    }

    constructor() : this(1)
}
