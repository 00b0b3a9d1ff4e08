/*
 * Describes a subscription store promo as a list of subscription entries, each with its type,
 * feature description, preselect value, button texts and bundles. Gson builds the tree through the
 * no-arg constructors and writes fields by reflection, while the private setters leave every
 * property read-only to other Kotlin code. Every level is nullable, so an absent key at any depth
 * leaves null, and readers must check each step.
 */
package com.peltaza.app.common.data.payment.offer.content

import androidx.annotation.Keep

import com.peltaza.app.common.data.payment.offer.PromoOfferBundle
import com.peltaza.app.common.data.payment.offer.PromoOfferFeatureDescription
import com.google.gson.annotations.SerializedName

@Keep
class SubscriptionStorePromoContent() {
    @SerializedName("subscriptions")
    var subscriptions: List<Subscriptions>? = null
        private set

    @Keep
    class Subscriptions() {
        @SerializedName("type")
        var type: String? = null
            private set

        @SerializedName("featuresDescription")
        var featuresDescription: PromoOfferFeatureDescription? = null
            private set

        @SerializedName("preselect")
        var preselect: String? = null
            private set

        @SerializedName("button")
        var button: Button? = null
            private set

        @SerializedName("bundles")
        var bundles: List<PromoOfferBundle>? = null
            private set

        @Keep
        class Button() {
            @SerializedName("title")
            var title: String? = null
                private set

            /**
             * Boolean? keeps an absent pulse flag as null, which differs from an explicit false.
             */
            @SerializedName("titlePulse")
            var titlePulse: Boolean? = null
                private set

            @SerializedName("secondaryTitle")
            var secondaryTitle: String? = null
                private set

            @SerializedName("secondaryTitlePulse")
            var secondaryTitlePulse: Boolean? = null
                private set
        }
    }
}
