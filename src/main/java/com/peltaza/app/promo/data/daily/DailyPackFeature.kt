/*
 * Holds one daily pack feature, a type string and an optional count, read by Gson from the
 * annotated keys and parcelled with the type first and the count second.
 */
package com.peltaza.app.promo.data.daily

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DailyPackFeature(
    @SerializedName("type")
    val type: String?,
    @SerializedName("count")
    val count: Int?,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        type = parcel.readString(),
        count = if (parcel.readInt() == 0) null else parcel.readInt(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        // An absent count is written as a single 0 and a present one as 1 followed by the value,
        // so count 5 writes 1, 5; the parcel constructor reads the flag first to match.
        if (count == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(count)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DailyPackFeature> {
            override fun createFromParcel(parcel: Parcel): DailyPackFeature {
                return DailyPackFeature(parcel)
            }

            override fun newArray(size: Int): Array<DailyPackFeature?> {
                return arrayOfNulls(size)
            }
        }
    }
}
