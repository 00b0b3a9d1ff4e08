/*
 * A purchasable boost bundle, read from JSON through Gson and made Parcelable so it can move
 * between Android components. Only key and bundleCaption are public; price, trial and currency
 * data stay private. writeToParcel and the Parcel constructor go through the same eight fields in
 * the same order, so a change to one must be mirrored in the other.
 */
package com.peltaza.app.boost.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BoostBundle(
    @SerializedName("key")
    val key: String?,

    @SerializedName("price")
    private val price: Double,

    @SerializedName("periodPrice")
    private val periodPrice: String?,

    @SerializedName("trialDuration")
    private val trialDuration: String?,

    @SerializedName("trial")
    private val trial: Boolean,

    @SerializedName("currency")
    private var _currency: String?,

    @SerializedName("currencySymbol")
    private var _currencySymbol: String?,

    @SerializedName("bundleCaption")
    val bundleCaption: String?,
) : Parcelable {

    /**
     * Defaults currency to "USD" and "$" and leaves the other fields null, zero or false. When
     * Gson builds the object through this constructor, JSON without currency keys keeps these
     * values.
     */
    constructor() : this(null, 0.0, null, null, false, "USD", "$", null)

    /**
     * Reads the fields in the exact order writeToParcel wrote them. The trial flag comes back as
     * an int, and any nonzero value means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeDouble(price)
        parcel.writeString(periodPrice)
        parcel.writeString(trialDuration)
        // Parcel has no boolean write here, so trial is stored as 1 or 0.
        parcel.writeInt(if (trial) 1 else 0)
        parcel.writeString(_currency)
        parcel.writeString(_currencySymbol)
        parcel.writeString(bundleCaption)
    }

    override fun describeContents(): Int = 0

    /**
     * The Android Parcelable framework looks up this CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<BoostBundle> {

        override fun createFromParcel(parcel: Parcel): BoostBundle {
            return BoostBundle(parcel)
        }

        override fun newArray(size: Int): Array<BoostBundle?> = arrayOfNulls(size)
    }
}
