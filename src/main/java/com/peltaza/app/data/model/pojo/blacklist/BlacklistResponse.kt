/*
 * Gson-mapped list of blacklisted users; validate accepts any content, including a null list.
 */
package com.peltaza.app.data.model.pojo.blacklist

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.data.model.pojo.user.User

@Keep
data class BlacklistResponse(
    var users: List<User>? = mutableListOf()
) : BaseModel() {
    override fun validate() = true
}
