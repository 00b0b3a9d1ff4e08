/*
 * Holds one page of members from the typed members endpoint; list is null when the key is absent,
 * since validate always passes.
 */
package com.peltaza.app.experience.remote.response

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

class ExperienceListMembersResponse : BaseModel() {

    @SerializedName("list")
    var list: List<ExperienceMemberResponse>? = null
        private set

    override fun validate(): Boolean {
        return true
    }
}
