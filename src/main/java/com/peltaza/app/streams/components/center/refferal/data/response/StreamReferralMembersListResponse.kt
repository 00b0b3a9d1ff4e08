/*
 * Gson model for a plain list of referral members, reusing the Member class nested in
 * StreamReferralInfoResponse; validate() always passes.
 */
package com.peltaza.app.streams.components.center.refferal.data.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class StreamReferralMembersListResponse : BaseModel() {
    @SerializedName("members")
    val members: List<StreamReferralInfoResponse.Items.MyMembers.Member>? = null

    override fun validate(): Boolean {
        return true
    }
}
