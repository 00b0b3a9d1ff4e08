/*
 * Holds a user's email and unsubscribe flag; validate accepts any instance, even with a null
 * email.
 */
package com.peltaza.app.data.model.pojo.user

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel

@Keep
data class EmailResponse(
        var email: String?,
        var isUnsubscribed: Boolean
) : BaseModel() {

    override fun validate(): Boolean {
        return true
    }
}
