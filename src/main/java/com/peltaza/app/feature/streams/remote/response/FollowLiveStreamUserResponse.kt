/*
 * Holds the success flag returned for a follow action; it defaults to false, is read-only outside
 * the class, and validate accepts any instance.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class FollowLiveStreamUserResponse : BaseModel() {

    @SerializedName("success")
    var success: Boolean = false
        private set


    override fun validate(): Boolean {
        return true
    }
}
