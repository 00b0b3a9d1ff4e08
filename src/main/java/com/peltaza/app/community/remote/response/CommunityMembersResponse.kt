/*
 * Holds the member list found under the JSON key "list", decoding each item as a
 * CommunityMemberResponse.
 */
package com.peltaza.app.community.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class CommunityMembersResponse(

    @SerializedName("list")
    val members: List<CommunityMemberResponse>? = null

) : BaseModel() {

    /**
     * Valid even when members is null or empty.
     */
    override fun validate(): Boolean {
        return true
    }
}
