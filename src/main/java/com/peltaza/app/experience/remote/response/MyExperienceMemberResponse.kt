/*
 * Pairs a user with a membership status decoded from the wire values 1 or 2, and any other value
 * leaves status null.
 */
package com.peltaza.app.experience.remote.response

import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.model.UserResponse
import com.google.gson.annotations.SerializedName

class MyExperienceMemberResponse : BaseModel() {

    @SerializedName("status")
    var status: Status? = null
        private set

    @SerializedName("user")
    var user: UserResponse? = null
        private set

    override fun validate(): Boolean {
        return true
    }

    enum class Status(val value: Int) {
        @SerializedName("1")
        REQUESTED(1),

        @SerializedName("2")
        APPROVED(2)
    }
}
