/*
 * Gson maps the JSON values 1 to 3 onto these constants through @SerializedName, and value holds
 * the same number as an Int.
 */
package com.peltaza.app.liveconnect.remote.response

import com.google.gson.annotations.SerializedName

enum class LiveConnectFilterItem(val value: Int) {
    @SerializedName("1")
    MALE(1),
    @SerializedName("2")
    FEMALE(2),
    @SerializedName("3")
    NON_BINARY(3)
}
