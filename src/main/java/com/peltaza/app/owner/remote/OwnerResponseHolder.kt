/*
 * Wraps the owner user that the user/me call returns under the "user" key.
 */
package com.peltaza.app.owner.remote

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class OwnerResponseHolder(
    @SerializedName("user")
    var user: OwnerUserResponse? = null
): BaseModel() {
    /**
     * Valid only when a user was parsed.
     */
    override fun validate():Boolean {
        return user != null
    }

}
