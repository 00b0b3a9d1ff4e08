/*
 * Models the server payload for the premium benefits screen, which Gson fills by the serialized
 * names, so renaming a property leaves its JSON key intact. Every field is nullable, so callers
 * must handle each missing section themselves.
 */
package com.peltaza.app.premium

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.owner.PersonalizedPromo
import com.google.gson.annotations.SerializedName

@Keep
class PremiumBenefitsResponse(
    @SerializedName("userInfo")
    val userInfo: PremiumBenefitsUserInfo?,
    @SerializedName("personalizedPromoList")
    val personalizedPromo: List<PersonalizedPromo>?,
    @SerializedName("featureBenefit")
    val benefits: List<PremiumBenefitsFeature>?,
    @SerializedName("myFeatures")
    val myFeatures: List<PremiumBenefitsFeature>?
) : BaseModel() {

    /**
     * Returns true for any instance, so a response with every section null still passes.
     */
    override fun validate(): Boolean {
        return true
    }

    @Keep
    class PremiumBenefitsUserInfo(
        @SerializedName("avatar")
        val avatar: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("createSubscribeTs")
        val subscriptionTs: Long?
    )

    /**
     * Shares its simple name with the top-level display model; inside this class the name means
     * this nested type.
     */
    @Keep
    class PremiumBenefitsFeature(
        @SerializedName("type")
        val type: String?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("value")
        val value: String?
    )
}
