/*
 * Parcelable promo text made of a title, a description and a button caption. writeToParcel writes
 * the three strings in order, and the Parcel constructor reads them back in that same order, so
 * both must change together.
 */
package com.peltaza.app.boost.data

import android.os.Parcel
import android.os.Parcelable

data class HandyBoostPromo(
    @JvmField val title: String,
    @JvmField val description: String,
    @JvmField val button: String
) : Parcelable {
    /**
     * Each !! throws if a null string is read, which cannot happen for values written from these
     * non-null properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(button)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework uses this CREATOR to rebuild HandyBoostPromo instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<HandyBoostPromo> {
        override fun createFromParcel(parcel: Parcel): HandyBoostPromo {
            return HandyBoostPromo(parcel)
        }

        override fun newArray(size: Int): Array<HandyBoostPromo?> {
            return arrayOfNulls(size)
        }
    }
}
