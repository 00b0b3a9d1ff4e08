/*
 * Wraps the Gson-parsed "user" field; validate() succeeds only when that user is non-null.
 */
package com.peltaza.app.data.model.pojo.user

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class UserResponse(@SerializedName(value = "user") var user: User? = null) :
    BaseModel() {
    override fun validate() = user != null
}
