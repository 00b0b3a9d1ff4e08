/*
 * Pairs a member's user with a ts value, and ts stays 0 when the key is missing because its
 * initializer runs before Gson fills the fields. Both fields can change only through Gson, never
 * from Kotlin callers.
 */
package com.peltaza.app.experience.remote.response

import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.model.UserResponse
import com.google.gson.annotations.SerializedName

class ExperienceMemberResponse : BaseModel() {

    @SerializedName("user")
    var user: UserResponse? = null
        private set

    @SerializedName("ts")
    var ts: Long = 0
        private set

    override fun validate(): Boolean {
        return true
    }
}
