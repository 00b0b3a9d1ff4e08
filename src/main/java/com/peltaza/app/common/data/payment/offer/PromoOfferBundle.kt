/*
 * Holds one promotional offer bundle, read from JSON by Gson under its SerializedName names and
 * passed between Android components as a Parcelable. Currency, symbol and type sit in nullable
 * backing fields, and their public properties supply defaults when those fields are null. The
 * bundle and its nested Button each write their fields to a Parcel in a fixed order, which their
 * Parcel constructors read back in the same order.
 */
package com.peltaza.app.common.data.payment.offer

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.data.payment.util.ThemeColor
import com.google.gson.annotations.SerializedName

@Keep
data class PromoOfferBundle(
    val key: String? = null,
    val price: Double = 0.00,
    @SerializedName("currency") private var _currency: String? = "USD",
    @SerializedName("currencySymbol") private var _currencySymbol: String? = "$",
    val trial: Boolean = false,
    val order: Int? = null,
    @SerializedName("type") private var _type: String? = null,
    @SerializedName("content") var content: PromoOfferBundleContent? = null,
    @SerializedName("disclaimer") val disclaimer: PromoOfferBundleDisclaimer? = null,
    @SerializedName("button") var button: Button? = null,
    @SerializedName("bundleTitle") val bundleTitle: String? = null,
    @SerializedName("upgrade") val upgrade: Boolean? = null
) : Parcelable {

    /**
     * The getter returns USD when the backing field is null, as happens after an explicit JSON
     * null or a Parcel that carried null. Assigning writes through to the serialized field.
     */
    var currency: String
        get() = _currency ?: "USD"
        set(value) {
            _currency = value
        }

    var currencySymbol: String
        get() = _currencySymbol ?: "$"
        set(value) {
            _currencySymbol = value
        }

    /**
     * A missing type counts as a subscription, so isFeature is true only when the stored type is
     * exactly "feature".
     */
    var type: String
        get() = _type ?: BUNDLE_TYPE_SUBSCRIPTION
        set(value) {
            _type = value
        }

    val isFeature: Boolean
        get() = type == BUNDLE_TYPE_FEATURE

    @Keep
    data class Button(
        var title: String?,
        var subtitle: String?,
        var pulse: Boolean,
        var pulseColor: ThemeColor?,
        var bgColor: ThemeColor?,
        var textColor: ThemeColor?
    ) : Parcelable {
        /**
         * Reads in the exact order writeToParcel writes: two strings, pulse as an int, then for
         * each color a flag int followed by the ThemeColor's own fields only when that flag is
         * non-zero.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt().takeIf { it != 0 }?.let { ThemeColor.CREATOR.createFromParcel(parcel) },
            parcel.readInt().takeIf { it != 0 }?.let { ThemeColor.CREATOR.createFromParcel(parcel) },
            parcel.readInt().takeIf { it != 0 }?.let { ThemeColor.CREATOR.createFromParcel(parcel) }
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(subtitle)
            parcel.writeInt(if (pulse) 1 else 0)
            // The 1/0 flag tells the constructor whether a ThemeColor follows. Dropping it would
            // shift every later read.
            if (pulseColor == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                pulseColor?.writeToParcel(parcel, flags)
            }
            if (bgColor == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                bgColor?.writeToParcel(parcel, flags)
            }
            if (textColor == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                textColor?.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Button> {
                override fun createFromParcel(parcel: Parcel): Button {
                    return Button(parcel)
                }

                override fun newArray(size: Int): Array<Button?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    // Nullable values are preceded by a presence flag (0 = null).
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { PromoOfferBundleContent.CREATOR.createFromParcel(parcel) },
        parcel.readInt().takeIf { it != 0 }?.let { PromoOfferBundleDisclaimer.CREATOR.createFromParcel(parcel) },
        parcel.readInt().takeIf { it != 0 }?.let { Button.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 }
    )

    /**
     * The order of writes here must mirror the Parcel constructor one to one. Reordering, adding
     * or removing a write without the matching read corrupts every field after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeDouble(price)
        // The raw backing fields are written rather than the defaulting getters, so a null
        // currency stays null across the Parcel and the getter supplies USD afterwards.
        parcel.writeString(_currency)
        parcel.writeString(_currencySymbol)
        parcel.writeInt(if (trial) 1 else 0)
        // For example, order = 3 writes 1 then 3, while null writes only 0. Because order is a
        // val, it is smart-cast to Int after the check.
        if (order == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(order)
        }
        parcel.writeString(_type)
        if (content == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // content is a var, so it cannot be smart-cast, and the safe call is needed even
            // inside the non-null branch.
            content?.writeToParcel(parcel, flags)
        }
        if (disclaimer == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            disclaimer?.writeToParcel(parcel, flags)
        }
        if (button == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            button?.writeToParcel(parcel, flags)
        }
        parcel.writeString(bundleTitle)
        // Keeps three states apart: null writes 0, true writes 1 then 1, and false writes 1 then
        // 0. The constructor reads these back as a flag followed by a value.
        if (upgrade == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (upgrade) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val BUNDLE_TYPE_SUBSCRIPTION = "subscription"
        const val BUNDLE_TYPE_FEATURE = "feature"

        /**
         * Android finds the Parcelable CREATOR as a static field, and JvmField exposes it that way
         * instead of through a companion getter.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<PromoOfferBundle> {
            override fun createFromParcel(parcel: Parcel): PromoOfferBundle {
                return PromoOfferBundle(parcel)
            }

            override fun newArray(size: Int): Array<PromoOfferBundle?> {
                return arrayOfNulls(size)
            }
        }
    }
}
