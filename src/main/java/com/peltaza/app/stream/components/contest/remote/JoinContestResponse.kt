/*
 * Gson maps a join-contest reply's "success" flag, which stays false unless the JSON sets it;
 * validate accepts every instance.
 */
package com.peltaza.app.stream.components.contest.remote

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class JoinContestResponse : BaseModel() {

    @SerializedName("success")
    var success = false
        private set
    override fun validate(): Boolean {
        return true
    }
}
