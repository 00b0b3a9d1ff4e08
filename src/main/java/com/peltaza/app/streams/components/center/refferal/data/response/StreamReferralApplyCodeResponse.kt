/*
 * Gson model for the reply to applying a referral code; validate() accepts every reply, so callers
 * must check the nullable success flag.
 */
package com.peltaza.app.streams.components.center.refferal.data.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class StreamReferralApplyCodeResponse : BaseModel() {
    @SerializedName("success")
    val success: Boolean? = null

    override fun validate(): Boolean {
        return true
    }
}
