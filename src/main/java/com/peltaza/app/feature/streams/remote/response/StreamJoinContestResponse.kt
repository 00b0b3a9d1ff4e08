/*
 * Gson result of joining a stream contest; success stays false when the key is absent, and
 * validate accepts any body.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class StreamJoinContestResponse : BaseModel() {

    @SerializedName("success")
    var success: Boolean = false
        private set

    override fun validate(): Boolean = true
}
