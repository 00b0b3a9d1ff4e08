/*
 * Models the interests screen payload that Gson reads: a cap on how many interests may be chosen,
 * plus categories that each hold selectable values with an emoji and a checked flag.
 */
package com.peltaza.app.profileinterests.remote

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class ProfileInterestResponse : BaseModel() {

    /**
     * Defaults to 0. The repository copies it into maxInterestsCount.
     */
    @SerializedName("maxInterests") val maxInterests: Int = 0
    @SerializedName("categories") val categories: List<InterestCategory>? = null


    /**
     * Accepts every payload, so the repository's validate checks never turn a parsed response into
     * a failure.
     */
    override fun validate(): Boolean = true

    @Keep
    data class InterestCategory(
        @SerializedName("key") val key: String? = "",
        @SerializedName("name") val name: String? = "",
        @SerializedName("values") val values: List<InterestCategoryValue>? = null
    )

    @Keep
    data class InterestCategoryValue(
        @SerializedName("id") val id: Long? = 0,
        @SerializedName("name") val name: String? = "",
        @SerializedName("emoji") val emoji: String? = "",
        @SerializedName("checked") val checked: Boolean? = false
    )

}
