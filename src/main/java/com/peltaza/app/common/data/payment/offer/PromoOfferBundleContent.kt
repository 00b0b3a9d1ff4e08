/*
 * Holds one promo-offer bundle as a flat record that Gson fills from JSON keys and that Android
 * can pass between components as a Parcelable. Every field is optional, and one instance carries
 * the fields of all layouts, while viewType holds one of the companion's integer codes. The to*
 * methods copy subsets of fields into small per-layout holder classes, so a consumer reads only
 * what one layout needs. writeToParcel and the private Parcel constructor must stay in lockstep,
 * writing and reading the same fields in the same order, with int flags marking whether the
 * nullable viewType and iconUrl follow.
 */
package com.peltaza.app.common.data.payment.offer

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-arg constructor; Gson can
 * build instances through it, and keys absent from the JSON keep these defaults (null, or false
 * for pulse).
 */
@Keep
data class PromoOfferBundleContent(
    @SerializedName("viewType") var viewType: Int? = null,
    @SerializedName("tooltip") var tooltip: String? = null,
    @SerializedName("subscriptionDuration") var subscriptionDuration: String? = null,
    @SerializedName("subscriptionRange") var subscriptionRange: String? = null,
    @SerializedName("priceTotal") var priceTotal: String? = null,
    @SerializedName("pricePeriod") var pricePeriod: String? = null,
    @SerializedName("priceOld") var priceOld: String? = null,
    @SerializedName("discountLabel") var discountLabel: String? = null,
    @SerializedName("discountRange") var discountRange: String? = null,
    @SerializedName("trialTitle") var trialTitle: String? = null,
    @SerializedName("trialDesc") var trialDesc: String? = null,
    @SerializedName("featureCount") var featureCount: String? = null,
    @SerializedName("featureName") var featureName: String? = null,
    @SerializedName("pricePerFeature") var pricePerFeature: String? = null,
    @SerializedName("period") var period: String? = null,
    @SerializedName("price") var price: String? = null,
    @SerializedName("pricePeriodDesc") var pricePeriodDesc: String? = null,
    @SerializedName("buttonTitle") var buttonTitle: String? = null,
    @SerializedName("buttonSubtitle") var buttonSubtitle: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("label") var label: String? = null,
    @SerializedName("bottomFirstLabel") var bottomLabel: String? = null,
    @SerializedName("bottomSecondLabel") var bottomSecondLabel: String? = null,
    @SerializedName("pulse") var pulse: Boolean = false,
    @SerializedName("topLabel") var topLabel: String? = null,
    @SerializedName("subTitle") var subTitle: String? = null,
    @SerializedName("iconUrl") var iconUrl: IconUrl? = null,
    @SerializedName("buttonSubTitle") var buttonSubTitle: String? = null,
    @SerializedName("totalWorth") var totalWorth: String? = null,
    @SerializedName("chargeDesc") val chargeDesc: String? = null,
    @SerializedName("chargingCaption") val chargingCaption: String? = null,
) : Parcelable {

    // The codes are not declared in numeric order (16 comes before 15), and 13 and 14 are not
    // defined here, so check the numbers rather than the position when adding a code.
    companion object {
        const val VIEW_TYPE_DEFAULT_SINGLE_PRICE = 1
        const val VIEW_TYPE_DEFAULT_OLD_PRICE = 2
        const val VIEW_TYPE_DEFAULT_TOTAL_PRICE = 3
        const val VIEW_TYPE_DISCOUNT_OLD_PRICE = 4
        const val VIEW_TYPE_DISCOUNT_TOTAL_PRICE = 5
        const val VIEW_TYPE_TRIAL_OLD_PRICE = 6
        const val VIEW_TYPE_TRIAL_TOTAL_PRICE = 7
        const val VIEW_TYPE_FEATURE = 8
        const val VIEW_TYPE_WIN_BACK_PROMO = 9
        const val VIEW_TYPE_DEFAULT_SINGLE_PRICE_IOS = 10
        const val VIEW_TYPE_TRIAL_SINGLE_PRICE = 11
        const val VIEW_TYPE_TRIAL_SINGLE_PRICE_IOS = 12
        const val VIEW_TYPE_FEATURES_MIX = 16
        const val VIEW_TYPE_EXPIRE_MATCH_PROMO = 15

        @JvmField
        val CREATOR = object : Parcelable.Creator<PromoOfferBundleContent> {
            override fun createFromParcel(parcel: Parcel): PromoOfferBundleContent {
                return PromoOfferBundleContent(parcel)
            }

            override fun newArray(size: Int): Array<PromoOfferBundleContent?> {
                // Used when a Parcelable array is unmarshalled; the slots start as null and are
                // filled afterwards.
                return arrayOfNulls(size)
            }
        }
    }

    // The holder classes are plain classes, not data classes, so they compare by identity and are
    // not Parcelable; each is filled positionally by the matching to* method below.
    @Keep
    class BundleWinBackContent(
        var discountLabel: String?,
        var pricePeriod: String?
    )

    @Keep
    class BundleFeatureContent(
        var tooltip: String?,
        var featureCount: String?,
        var featureName: String?,
        var priceTotal: String?,
        var pricePerFeature: String?
    )

    @Keep
    class BundleDiscountTotalPriceContent(
        var tooltip: String?,
        var discountLabel: String?,
        var discountRange: String?,
        var pricePeriod: String?,
        var priceTotal: String?
    )

    @Keep
    class BundleDiscountOldPriceContent(
        var tooltip: String?,
        var discountLabel: String?,
        var discountRange: String?,
        var priceOld: String?,
        var pricePeriod: String?
    )

    @Keep
    class BundleDefaultSinglePriceContent(
        var tooltip: String?,
        var subscriptionDuration: String?,
        var subscriptionRange: String?,
        var pricePeriod: String?
    )

    @Keep
    class BundleDefaultTotalPriceContent(
        var tooltip: String?,
        var subscriptionDuration: String?,
        var subscriptionRange: String?,
        var priceTotal: String?,
        var pricePeriod: String?
    )

    @Keep
    class BundleDefaultOldPriceContent(
        var tooltip: String?,
        var subscriptionDuration: String?,
        var subscriptionRange: String?,
        var priceOld: String?,
        var pricePeriod: String?
    )

    @Keep
    class BundleTrialSinglePriceContent(
        var tooltip: String?,
        var trialTitle: String?,
        var trialDesc: String?,
        var pricePeriod: String?
    )

    @Keep
    class BundleTrialTotalPriceContent(
        var tooltip: String?,
        var trialTitle: String?,
        var trialDesc: String?,
        var priceTotal: String?,
        var pricePeriod: String?
    )

    @Keep
    class BundleTrialOldPriceContent(
        var tooltip: String?,
        var trialTitle: String?,
        var trialDesc: String?,
        var pricePeriod: String?,
        var priceOld: String?
    )

    @Keep
    class BundleDefaultSinglePriceContentIOS(
        var tooltip: String?,
        var pricePeriod: String?,
        var pricePeriodDesc: String?,
        var trialTitle: String?,
        var trialDesc: String?,
        var totalWorth: String?
    )

    // This holder takes buttonSubtitle (JSON key "buttonSubtitle"), while
    // BundleFeatureLimitsContent takes buttonSubTitle (key "buttonSubTitle"); they are separate
    // fields, and feeding the wrong one leaves the button subtitle null.
    @Keep
    class BundleTimerUpsale(
        var title: String? = null,
        var label: String? = null,
        var bottomLabel: String? = null,
        var bottomSecondLabel: String? = null,
        var buttonTitle: String? = null,
        var buttonSubtitle: String? = null,
        var pulse: Boolean = false
    )

    @Keep
    class BundleFeatureLimitsContent(
        var title: String? = null,
        var subTitle: String? = null,
        var iconUrl: IconUrl? = null,
        var buttonTitle: String? = null,
        var buttonSubTitle: String? = null
    )

    // viewType defaults to 10 (VIEW_TYPE_DEFAULT_SINGLE_PRICE_IOS), the same value
    // toBundleOutOfLikesContent passes explicitly.
    @Keep
    class BundleOutOfLikesContent(
        var viewType: Int = VIEW_TYPE_DEFAULT_SINGLE_PRICE_IOS,
        var price: String? = null,
        var period: String? = null,
        var subscriptionDuration: String? = null,
        var subscriptionRange: String? = null,
        var tooltip: String? = null
    )

    // A leading int flags whether viewType follows (0 = null)
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { IconUrl.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    // IconUrl is written inline inside the parent's parcel rather than through writeParcelable, so
    // the parent reads it by calling this CREATOR directly.
    @Keep
    class IconUrl(
        var light: String?,
        var dark: String?,
    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<IconUrl> {
                override fun createFromParcel(parcel: Parcel): IconUrl {
                    return IconUrl(parcel)
                }

                override fun newArray(size: Int): Array<IconUrl?> {
                    return arrayOfNulls(size)
                }
            }
        }

        // Reads light then dark, the same order writeToParcel below writes them.
        private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(light)
            parcel.writeString(dark)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    // The holders take several String? parameters in a row and are called positionally, so
    // swapping two arguments still compiles but shows the wrong text.
    fun toBundleFeatureContent(): BundleFeatureContent {
        return BundleFeatureContent(
            tooltip,
            featureCount,
            featureName,
            priceTotal,
            pricePerFeature
        )
    }

    // Here pricePeriod is passed before priceTotal, matching this holder's parameter order.
    fun toBundleDiscountTotalPriceContent(): BundleDiscountTotalPriceContent {
        return BundleDiscountTotalPriceContent(
            tooltip,
            discountLabel,
            discountRange,
            pricePeriod,
            priceTotal
        )
    }

    // Old-price holders list priceOld before pricePeriod, the reverse of the total-price holders.
    fun toBundleDiscountOldPriceContent(): BundleDiscountOldPriceContent {
        return BundleDiscountOldPriceContent(
            tooltip,
            discountLabel,
            discountRange,
            priceOld,
            pricePeriod
        )
    }

    fun toDefaultSinglePriceContent(): BundleDefaultSinglePriceContent {
        return BundleDefaultSinglePriceContent(
            tooltip,
            subscriptionDuration,
            subscriptionRange,
            pricePeriod
        )
    }

    fun toBundleDefaultTotalPriceContent(): BundleDefaultTotalPriceContent {
        return BundleDefaultTotalPriceContent(
            tooltip,
            subscriptionDuration,
            subscriptionRange,
            priceTotal,
            pricePeriod
        )
    }

    fun toBundleDefaultOldPriceContent(): BundleDefaultOldPriceContent {
        return BundleDefaultOldPriceContent(
            tooltip,
            subscriptionDuration,
            subscriptionRange,
            priceOld,
            pricePeriod
        )
    }

    fun toBundleTrialSinglePriceContent(): BundleTrialSinglePriceContent {
        return BundleTrialSinglePriceContent(
            tooltip,
            trialTitle,
            trialDesc,
            pricePeriod
        )
    }

    fun toBundleTrialTotalPriceContent(): BundleTrialTotalPriceContent {
        return BundleTrialTotalPriceContent(
            tooltip,
            trialTitle,
            trialDesc,
            priceTotal,
            pricePeriod
        )
    }

    // Unlike the default and discount old-price holders, this one takes pricePeriod before
    // priceOld, and the call follows that order.
    fun toBundleTrialOldPriceContent(): BundleTrialOldPriceContent {
        return BundleTrialOldPriceContent(
            tooltip,
            trialTitle,
            trialDesc,
            pricePeriod,
            priceOld
        )
    }

    // Only the discount label and the per-period price are carried; the tooltip is not.
    fun toBundleWinBackContent(): BundleWinBackContent {
        return BundleWinBackContent(
            discountLabel,
            pricePeriod
        )
    }

    // Mixes trial text with pricePeriodDesc and totalWorth, fields that no other projection here
    // reads.
    fun toBundleSinglePriceIos(): BundleDefaultSinglePriceContentIOS {
        return BundleDefaultSinglePriceContentIOS(
            tooltip,
            pricePeriod,
            pricePeriodDesc,
            trialTitle,
            trialDesc,
            totalWorth
        )
    }

    // bottomLabel holds the value of the JSON key "bottomFirstLabel", since its SerializedName
    // differs from the property name.
    fun toBundleTimerUpsale(): BundleTimerUpsale {
        return BundleTimerUpsale(
            title,
            label,
            bottomLabel,
            bottomSecondLabel,
            buttonTitle,
            buttonSubtitle,
            pulse
        )
    }

    // The IconUrl reference is handed over as is, so changing light or dark through the holder
    // also changes this instance's icon.
    fun toFeaturesMixContent(): BundleFeatureLimitsContent {
        return BundleFeatureLimitsContent(
            title,
            subTitle,
            iconUrl,
            buttonTitle,
            buttonSubTitle
        )
    }

    // viewType is set to 10 whatever this instance's own viewType is, and the prices come from
    // price and period rather than pricePeriod.
    fun toBundleOutOfLikesContent(): BundleOutOfLikesContent {
        return BundleOutOfLikesContent(
            viewType = VIEW_TYPE_DEFAULT_SINGLE_PRICE_IOS,
            price = price,
            period = period,
            subscriptionDuration = subscriptionDuration,
            subscriptionRange = subscriptionRange,
            tooltip = tooltip,
        )
    }

    // Every write here has a matching read at the same position in the private constructor;
    // adding, removing or reordering a field on one side only shifts all later reads onto the
    // wrong fields.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copying the mutable property into a local lets the compiler smart-cast it to Int for
        // writeInt.
        val viewType = viewType
        if (viewType == null) {
            // A null viewType writes only the flag 0; viewType 9 writes 1 then 9, and the reader
            // consumes the second int only when the flag is nonzero.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(viewType)
        }
        // Twenty-two strings follow, tooltip through bottomSecondLabel, in the same order as the
        // constructor's consecutive readString calls.
        parcel.writeString(tooltip)
        parcel.writeString(subscriptionDuration)
        parcel.writeString(subscriptionRange)
        parcel.writeString(priceTotal)
        parcel.writeString(pricePeriod)
        parcel.writeString(priceOld)
        parcel.writeString(discountLabel)
        parcel.writeString(discountRange)
        parcel.writeString(trialTitle)
        parcel.writeString(trialDesc)
        parcel.writeString(featureCount)
        parcel.writeString(featureName)
        parcel.writeString(pricePerFeature)
        parcel.writeString(period)
        parcel.writeString(price)
        parcel.writeString(pricePeriodDesc)
        parcel.writeString(buttonTitle)
        parcel.writeString(buttonSubtitle)
        parcel.writeString(title)
        parcel.writeString(label)
        parcel.writeString(bottomLabel)
        parcel.writeString(bottomSecondLabel)
        // pulse is stored as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (pulse) 1 else 0)
        parcel.writeString(topLabel)
        parcel.writeString(subTitle)
        // Flag 1 is followed by the icon's two strings written inline; flag 0 writes nothing more,
        // and the reader then leaves iconUrl null without consuming further data.
        parcel.writeInt(iconUrl?.let { 1 } ?: 0)
        iconUrl?.writeToParcel(parcel, flags)
        // These last four strings match the constructor's final four readString calls:
        // buttonSubTitle, totalWorth, chargeDesc, chargingCaption.
        parcel.writeString(buttonSubTitle)
        parcel.writeString(totalWorth)
        parcel.writeString(chargeDesc)
        parcel.writeString(chargingCaption)
    }

    // Returns 0 because no file descriptors are written into the parcel.
    override fun describeContents(): Int = 0
}
