/*
 * Holds the auth payload that Gson fills from the JSON keys named in the SerializedName
 * annotations: tokens, their expiry, the user id and whether the call registered the user.
 */
package com.peltaza.app.common.auth

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class AuthResponse : BaseModel() {

    @SerializedName("expires")
    var expires: Long = 0

    @SerializedName("accessToken")
    var accessToken: String? = null

    @SerializedName("userId")
    var userId: Long = 0

    @SerializedName("refreshToken")
    var refreshToken: String? = null

    @SerializedName("isRegistration")
    var isRegistration: Boolean = false

    /**
     * Accepts every parsed response, including one with missing tokens.
     */
    override fun validate(): Boolean {
        return true
    }

    override fun toString(): String {
        return "AuthResponse{" +
                "expires=" + expires +
                ", accessToken='" + accessToken + '\'' +
                ", userId=" + userId +
                ", refreshToken='" + refreshToken + '\'' +
                ", isRegistration='" + isRegistration +
                '}'
    }
}
