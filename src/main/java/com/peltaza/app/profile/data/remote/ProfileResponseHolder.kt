/*
 * Wraps the profile found under the response's user key, and validate returns true only when that
 * key decoded to a non-null profile.
 */
package com.peltaza.app.profile.data.remote

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

class ProfileResponseHolder(@SerializedName("user") val profileResponse: ProfileResponse?) : BaseModel() {
    override fun validate(): Boolean {
        return profileResponse != null
    }
}
