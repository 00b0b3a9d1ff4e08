/*
 * Carries a trial-duration text, a period-price text and a terms flag for a bundle offer. Gson
 * fills it from JSON using the serialized names, and it passes between Android components as a
 * Parcelable.
 */
package com.peltaza.app.common.data.payment.offer

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PromoOfferBundleDisclaimer(
    @SerializedName("trialDuration")
    val trialDuration: String? = null,
    @SerializedName("periodPrice")
    val periodPrice: String? = null,
    @SerializedName("showTerms")
    val showTerms: Boolean = false,
) : Parcelable {

    /**
     * True only when both strings are non-null and non-empty. showTerms is not checked, so a
     * disclaimer with showTerms true but a blank price is still invalid.
     */
    fun isValid(): Boolean {
        return !trialDuration.isNullOrEmpty() && !periodPrice.isNullOrEmpty()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(trialDuration)
        out.writeString(periodPrice)
        // The Boolean goes in as the int 1 or 0. CREATOR reads back any nonzero int as true and
        // must read the three values in this same order.
        out.writeInt(if (showTerms) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PromoOfferBundleDisclaimer> =
            object : Parcelable.Creator<PromoOfferBundleDisclaimer> {
                override fun createFromParcel(parcel: Parcel): PromoOfferBundleDisclaimer {
                    return PromoOfferBundleDisclaimer(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<PromoOfferBundleDisclaimer?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
