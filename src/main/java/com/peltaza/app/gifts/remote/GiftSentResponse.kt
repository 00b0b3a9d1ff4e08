/*
 * Gson model for the reply to a sent gift, carrying the updated balance and optional challenge
 * messages.
 */
package com.peltaza.app.gifts.remote

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class GiftSentResponse(
    @SerializedName("balance")
    val balance: Long?,
    @SerializedName("challengeData")
    val challengeData: ChallengeData? = null,
) : BaseModel() {

    /**
     * Valid only when the balance is present; challengeData may be null.
     */
    override fun validate(): Boolean = balance != null

    @Keep
    data class ChallengeData(
        @SerializedName("message")
        val message: String?,
        @SerializedName("viewerMessage")
        val viewerMessage: String?
    )
}
