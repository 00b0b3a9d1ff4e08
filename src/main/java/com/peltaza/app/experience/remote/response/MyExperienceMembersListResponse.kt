/*
 * Holds one page from the members list endpoint, where each entry carries a status and list stays
 * null if the key is absent.
 */
package com.peltaza.app.experience.remote.response

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

class MyExperienceMembersListResponse : BaseModel() {

    @SerializedName("list")
    var list: List<MyExperienceMemberResponse>? = null
        private set

    override fun validate(): Boolean {
        return true
    }
}
