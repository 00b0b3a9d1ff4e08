/*
 * Gson-mapped list of users offered for a versus invite.
 */
package com.peltaza.app.feature.streams.versus.data

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

@Keep
class VersusInviteResponse() : BaseModel() {
    @SerializedName("list")
    val users: MutableList<VersusUserResponse> = ArrayList()

    /**
     * An empty list fails validation, including when the "list" key is absent and the initial
     * empty list remains.
     */
    override fun validate(): Boolean {
        return users.isNotEmpty()
    }

}
