/*
 * Models the server's reply to a purchase verification: a success flag, a tutorial flag and an
 * optional congratulation payload made of titles, feature sections and an offer bundle. Gson fills
 * the nested data classes from JSON by their SerializedName keys, and each class implements
 * Parcelable by hand so the whole tree can travel through an Android Parcel. In every class,
 * writeToParcel emits fields in a fixed order that its CREATOR.createFromParcel reads back in the
 * same order. Nullable lists, Ints and Booleans are preceded by an int presence flag. Two JSON
 * string constants hold sample replies in the same shape.
 */
package com.peltaza.app.billing.core.data.response.verification

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.payment.offer.PromoOfferBundle
import com.google.gson.annotations.SerializedName

/**
 * All three constructor parameters have defaults, so Kotlin generates a no-argument constructor
 * and keys missing from the JSON keep those defaults. For example, MOCK has no "tutorial" key, so
 * tutorial parses as false.
 */
@Keep
data class PurchaseVerificationResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("tutorial") val tutorial: Boolean = false,
    @SerializedName("congratulation") val congratulation: Congratulation? = null
) : BaseModel(), Parcelable {

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * machinery looks for it; without it, unparcelling this class fails.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PurchaseVerificationResponse> =
            object : Parcelable.Creator<PurchaseVerificationResponse> {
                override fun createFromParcel(parcel: Parcel): PurchaseVerificationResponse {
                    // Reads values in exactly the order writeToParcel wrote them: two ints turned
                    // back into booleans (any non-zero value is true), then a presence flag.
                    // Congratulation is read directly through its own CREATOR because
                    // writeToParcel wrote it without a class name.
                    return PurchaseVerificationResponse(
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        if (parcel.readInt() != 0) Congratulation.CREATOR.createFromParcel(parcel) else null
                    )
                }

                override fun newArray(size: Int): Array<PurchaseVerificationResponse?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Sample reply in the parsed shape. Each feature with a countLabel such as "2" counts as
         * consumable through Feature.isFeatureConsumable, and those with null do not. Inside this
         * raw string a dollar sign followed by a letter would start a template, which a const val
         * cannot hold.
         */
        const val MOCK = """{
    "success": true,
    "congratulation": {
        "trackingKey": "loyalty_bonus",
        "title": "Congratulations!",
        "subTitle": "Your account was upgraded to Premium. This is what you'll get  during your free trial.",
        "features": [
            {
                "title": "Subscription to Premium Features",
                "description": "This is what you’ll get with Peltaza Premium on each subscription period",
                "list": [
                    {
                        "type": "unlimited_likes",
                        "countLabel": "100",
                        "title": "Likes",
                        "desc": "Make more likes to get more matches"
                    },
                    {
                        "type": "unblur",
                        "countLabel": "2",
                        "title": "Unblurs",
                        "desc": "Reveal your incoming likes"
                    },
                    {
                        "type": "chat_request",
                        "countLabel": "2",
                        "title": "Chat requests",
                        "desc": "Send a message before they like you"
                    },
                    {
                        "type": "rollback",
                        "countLabel": "2",
                        "title": "Rollbacks",
                        "desc": "Changed your mind? Go back & swipe again"
                    },
                    {
                        "type": "compatibility",
                        "countLabel": "2",
                        "title": "Compatibility checks",
                        "desc": "Find out how compatible you are with other users"
                    },
                    {
                        "type": "ext_filters",
                        "countLabel": null,
                        "title": "Advanced Filters",
                        "desc": "Search for users with additional filters"
                    },
                    {
                        "type": "nearby_search",
                        "countLabel": null,
                        "title": "Nearby Search",
                        "desc": "Meet people within a 30 mi radius of you"
                    },
                    {
                        "type": "global_search",
                        "countLabel": null,
                        "title": "Global Search",
                        "desc": "Control who can see your profile"
                    },
                    {
                        "type": "incognito_mode",
                        "countLabel": null,
                        "title": "Incognito mode",
                        "desc": "Control who can see your profile"
                    },
                    {
                        "type": "popularity",
                        "countLabel": null,
                        "title": "On Top Visibility",
                        "desc": "Always be at the top of the list of likes"
                    },
                    {
                        "type": "no_ads",
                        "countLabel": null,
                        "title": "Disable Ads",
                        "desc": "So that nothing distracts you from your search"
                    }
                ]
            },
            {
                "title": "Loyalty Daily Bonus",
                "description": "In addition to the subscription our loyal subscribers receive daily bonus",
                "list": [
                    {
                        "type": "unblur",
                        "countLabel": "+2 day",
                        "title": "Unblurs",
                        "desc": "Reveal your incoming likes"
                    },
                    {
                        "type": "chat_request",
                        "countLabel": "+2 day",
                        "title": "Chat requests",
                        "desc": "Send a message before they like you"
                    },
                    {
                        "type": "rollback",
                        "countLabel": "+2 day",
                        "title": "Rollbacks",
                        "desc": "Changed your mind? Go back & swipe again"
                    },
                    {
                        "type": "compatibility",
                        "countLabel": "+2 day",
                        "title": "Compatibility checks",
                        "desc": "Find out how compatible you are with other users"
                    }
                ]
            }

        ]
    }
}"""

        /**
         * Sample reply that also exercises the upgrade fields: currentBundleKey, a type equal to
         * TYPE_TRIAL, per-feature canUpgrade and countLabelAfterUpgrade, a bundle object parsed as
         * PromoOfferBundle, and purchaseContext. The raw string keeps the backslash in "2\/day",
         * and the JSON parser then reads it as "2/day". "$14.99" stays literal because a digit
         * cannot start a Kotlin template.
         */
        const val MOCK_WITH_UPGRADE = """{
    "success": true,
    "congratulation": {
        "trackingKey": "with_upgrade",
        "currentBundleKey": "trial_1week_7days_14_99",
        "type": "trial",
        "title": "Congratulations!",
        "subTitle": "Your free trial membership starts now!",
        "features": [
            {
                "title": "",
                "description": null,
                "list": [
                    {
                        "type": "global_search",
                        "canUpgrade": true,
                        "highlight": false,
                        "countLabel": null,
                        "title": "Global Search",
                        "desc": "Meet people from anywhere in the world"
                    },
                    {
                        "type": "unlimited_likes",
                        "canUpgrade": true,
                        "countLabel": "100/day",
                        "countLabelAfterUpgrade": "Unlimited",
                        "title": "Likes",
                        "desc": "Give more likes and meet more people"
                    },
                    {
                        "type": "unblur",
                        "canUpgrade": true,
                        "countLabel": "2\/day",
                        "countLabelAfterUpgrade": "10\/day",
                        "title": "Unblurs",
                        "desc": "Reveal your incoming likes"
                    },
                    {
                        "type": "major_crush",
                        "canUpgrade": true,
                        "countLabel": "2\/day",
                        "countLabelAfterUpgrade": "10\/day",
                        "title": "Chat Requests",
                        "desc": "Reach your Crush right away! Send a message and give a like in one tap!"
                    },
                    {
                        "type": "rollback",
                        "canUpgrade": true,
                        "countLabel": "2\/day",
                        "countLabelAfterUpgrade": "10\/day",
                        "title": "Rollbacks",
                        "desc": "Changed your mind? Go back & swipe again"
                    },
                    {
                        "type": "compatibility",
                        "canUpgrade": true,
                        "countLabel": "2\/day",
                        "countLabelAfterUpgrade": "10\/day",
                        "title": "Compatibility checks",
                        "desc": "Find out how compatible you are with other users"
                    },
                    {
                        "type": "popular_profiles",
                        "countLabel": null,
                        "title": "Visible Popular Profiles",
                        "desc": "Discover the most popular profiles"
                    },
                    {
                        "type": "ext_filters",
                        "countLabel": null,
                        "title": "Advanced Filters",
                        "desc": "Search for users with additional filters"
                    },
                    {
                        "type": "nearby_search",
                        "countLabel": null,
                        "title": "Nearby Search",
                        "desc": "Meet people within a 30 mi radius of you"
                    },
                    {
                        "type": "no_ads",
                        "countLabel": null,
                        "title": "Disable Ads",
                        "desc": "So that nothing distracts you from your search"
                    },
                    {
                        "type": "incognito_mode",
                        "countLabel": null,
                        "title": "Incognito mode",
                        "desc": "Control who can see your profile"
                    }
                ]
            }
        ],
        "bundle": {
            "key": "sub_1_week_14_99",
            "type": "subscription",
            "trial": false,
            "content": {
                "price": "$14.99",
                "period": "per week",
                "subscriptionDuration": "1",
                "subscriptionRange": "Week",
                "chargingCaption": "$14.99/Week",
                "tooltip": "",
                "totalWorth": "$560",
                "viewType": 10
            },
            "disclaimer": {
                "periodPrice": "$14.99\/week",
                "bundleDuration": "weekly",
                "trialDuration": 0,
                "bundlePrice": "14.99",
                "showTerms": false
            },
            "order": 0,
            "discountKey": "",
            "upgrade": true
        },
        "purchaseContext": 13
    }
}"""
    }

    /**
     * Accepts every instance; no field is inspected.
     */
    override fun validate(): Boolean {
        return true
    }

    /**
     * Zero means the parcelled data carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of writes here is the wire format and must stay in step with
     * CREATOR.createFromParcel above; adding, removing or reordering a field on one side only
     * shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (success) 1 else 0)
        dest.writeInt(if (tutorial) 1 else 0)
        // Nullable values are written as a 0/1 presence flag followed by the value
        if (congratulation == null) dest.writeInt(0)
        else {
            // The presence flag lets the reader return null without consuming any Congratulation
            // fields. For example, a null congratulation writes only 0, while a present one writes
            // 1 followed by its own fields.
            dest.writeInt(1)
            // Written inline rather than with writeParcelable, so no class name precedes it; the
            // matching read calls Congratulation.CREATOR directly.
            congratulation.writeToParcel(dest, flags)
        }
    }

    /**
     * None of the parameters has a default, so every field must be supplied when built in code.
     * When parsed from JSON, any absent key leaves its nullable field null.
     */
    @Keep
    data class Congratulation(
        @SerializedName("type") val type: String?,
        @SerializedName("title") val title: String?,
        @SerializedName("subTitle") val subTitle: String?,
        @SerializedName("features") val features: List<FeatureSection>?,
        @SerializedName("trackingKey") val trackingKey: String?,
        @SerializedName("bottomSheetType") val bottomSheetType: String?,
        @SerializedName("bundle") val bundle: PromoOfferBundle?,
        @SerializedName("purchaseContext") val purchaseContext: Int?,
        @SerializedName("currentBundleKey") val currentBundleKey: String?,
    ) : Parcelable {

        companion object {
           /**
            * Known values for the type field; MOCK_WITH_UPGRADE carries "trial".
            */
           const val TYPE_TRIAL = "trial"
           const val TYPE_PREMIUM = "premium"
           const val TYPE_PREMIUM_PLUS = "premium_plus"

            /**
             * Static creator that the Parcelable machinery and PurchaseVerificationResponse use to
             * rebuild a Congratulation.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<Congratulation> = object : Parcelable.Creator<Congratulation> {
                override fun createFromParcel(parcel: Parcel): Congratulation {
                    // Reads in the order writeToParcel writes: three strings, the flagged features
                    // list, two strings, the bundle, the flagged purchaseContext, then
                    // currentBundleKey. The bundle is read with this class's loader so the
                    // PromoOfferBundle class named in the parcel can be resolved.
                    return Congratulation(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) {
                            // After a non-zero flag comes the element count and then that many
                            // FeatureSection records. For example, flag 1 with size 0 yields an
                            // empty list rather than null, so empty and absent stay distinct
                            // across a round trip.
                            arrayListOf<FeatureSection>().apply {
                                val size: Int = parcel.readInt()
                                for (i in 0 until size) add(FeatureSection.CREATOR.createFromParcel(parcel))
                            }
                        } else null,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readParcelable<PromoOfferBundle>(Congratulation::class.java.classLoader),
                        if (parcel.readInt() != 0) {
                            parcel.readInt()
                        } else null,
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<Congratulation?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Each step mirrors a read in createFromParcel, in the same order; strings go through
         * writeString, which already encodes null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(type)
            dest.writeString(title)
            dest.writeString(subTitle)
            // A null list writes only the 0 flag. A non-null list writes 1, its size and each
            // section, and that size tells the reader how many sections to read back.
            if (features == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                dest.writeInt(features.size)
                for (feature in features) feature.writeToParcel(dest, flags)
            }
            dest.writeString(trackingKey)
            dest.writeString(bottomSheetType)
            // writeParcelable records the bundle's class name before its contents and handles null
            // itself, matching readParcelable in the creator.
            dest.writeParcelable(bundle, flags)
            // writeInt cannot carry null, so a flag goes first. For example, 13 is written as 1
            // then 13, and null as a single 0, which the reader turns back into null.
            if (purchaseContext == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                dest.writeInt(purchaseContext)
            }
            // Last field, so it must also be the last value read.
            dest.writeString(currentBundleKey)
        }

        /**
         * One titled group of features; description and list may be null, as in MOCK_WITH_UPGRADE
         * where description is null and the title is empty.
         */
        @Keep
        data class FeatureSection(
            @SerializedName("title") val title: String?,
            @SerializedName("description") val description: String?,
            @SerializedName("list") val list: List<Feature>?
        ) : Parcelable {

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<FeatureSection> = object : Parcelable.Creator<FeatureSection> {
                    // Two strings, then the flagged list in the same layout writeToParcel
                    // produces.
                    override fun createFromParcel(parcel: Parcel): FeatureSection {
                        return FeatureSection(
                            parcel.readString(),
                            parcel.readString(),
                            if (parcel.readInt() != 0) {
                                // Reads the count first and then exactly that many Feature
                                // records, each through Feature.CREATOR in the order they were
                                // written.
                                val array: ArrayList<Feature> = arrayListOf<Feature>()
                                val size: Int = parcel.readInt()
                                for (i in 0 until size) array.add(Feature.CREATOR.createFromParcel(parcel))
                                array
                            } else null
                        )
                    }

                    override fun newArray(size: Int): Array<FeatureSection?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Must match createFromParcel field for field.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(title)
                dest.writeString(description)
                // Same null-versus-empty encoding as the features list in Congratulation: 0 for
                // null, otherwise 1, the size and each feature.
                if (list == null) dest.writeInt(0)
                else {
                    dest.writeInt(1)
                    dest.writeInt(list.size)
                    for (feature in list) feature.writeToParcel(dest, flags)
                }
            }

            /**
             * Every parameter defaults to null, so a JSON feature may omit canUpgrade, highlight
             * or countLabelAfterUpgrade, as most entries in MOCK do.
             */
            @Keep
            data class Feature(
                @SerializedName("type") val type: String? = null,
                @SerializedName("title") val title: String? = null,
                @SerializedName("desc") val desc: String? = null,
                @SerializedName("countLabel") val countLabel: String? = null,
                @SerializedName("canUpgrade") val canUpgrade: Boolean? = null,
                @SerializedName("highlight") val highlight: Boolean? = null,
                @SerializedName("countLabelAfterUpgrade") val countLabelAfterUpgrade: String? = null,
            ) : Parcelable {

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<Feature> = object : Parcelable.Creator<Feature> {
                        override fun createFromParcel(parcel: Parcel): Feature {
                            // Strings come back in written order. Each nullable Boolean takes one
                            // or two ints: a presence flag, then the value when present (non-zero
                            // is true). The two flagged pairs must be read in the order
                            // canUpgrade, then highlight.
                            return Feature(
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                                parcel.readString(),
                            )
                        }

                        override fun newArray(size: Int): Array<Feature?> {
                            return arrayOfNulls(size)
                        }
                    }
                }

                /**
                 * True only for a non-null, non-empty countLabel. For example, "100" gives true,
                 * while both null and "" give false.
                 */
                fun isFeatureConsumable(): Boolean {
                    return countLabel?.isNotEmpty() ?: false
                }

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * Four strings, then the two flagged Booleans, then countLabelAfterUpgrade; the
                 * creator reads them back in this order.
                 */
                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeString(type)
                    dest.writeString(title)
                    dest.writeString(desc)
                    dest.writeString(countLabel)
                    // Encodes three states: null writes 0, true writes 1 then 1, and false writes
                    // 1 then 0. A single int could not separate null from false.
                    if (canUpgrade == null) dest.writeInt(0)
                    else {
                        dest.writeInt(1)
                        dest.writeInt(if (canUpgrade) 1 else 0)
                    }
                    // Same three-state encoding as canUpgrade, written after it so the reader's
                    // second flagged pair lands here.
                    if (highlight == null) dest.writeInt(0)
                    else {
                        dest.writeInt(1)
                        dest.writeInt(if (highlight) 1 else 0)
                    }
                    // Written last and read last, after both Boolean pairs.
                    dest.writeString(countLabelAfterUpgrade)
                }
            }
        }
    }
}
