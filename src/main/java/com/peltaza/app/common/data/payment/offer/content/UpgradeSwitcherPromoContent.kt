/*
 * Maps the JSON payload of an upgrade-switcher promo offer onto Gson-annotated classes: a header
 * with a title, a subtitle and an info-button label, then propositions, each holding its own list
 * of features.
 */
package com.peltaza.app.common.data.payment.offer.content

import com.peltaza.app.common.data.payment.offer.PromoOfferBaseContent
import com.google.gson.annotations.SerializedName

class UpgradeSwitcherPromoContent : PromoOfferBaseContent() {

    @SerializedName("title") val title: String? = null
    @SerializedName("subtitle") val subtitle: String? = null
    @SerializedName("infoButtonTitle") val infoButtonTitle: String? = null
    /**
     * Every property has an initializer, so the class has a no-arg constructor; a key absent from
     * the JSON keeps its default here and in the nested classes.
     */
    @SerializedName("propositions") val propositions: List<Proposition> = emptyList()

    class Proposition {
        @SerializedName("title") val title: String? = null
        @SerializedName("features") val features: List<Feature> = emptyList()

        class Feature {
            @SerializedName("title") val title: String? = null
            @SerializedName("type") val type: String = ""
            @SerializedName("highlight") val highlight: Boolean = false
            @SerializedName("countLabelOld") val countLabelOld: String = ""
            @SerializedName("countLabelNew") val countLabelNew: String = ""
        }
    }

}
