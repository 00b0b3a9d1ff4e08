/*
 * Holds a filter row made only of a key, premium flag and title, and parcels it as string, int,
 * string; createFromParcel must read in that same order.
 */
package com.peltaza.app.finder.filters.adapter.filteritems

import android.os.Parcel
import android.os.Parcelable

data class WhiteSpaceFilterItem(
    override val key: String,
    val isPremium: Boolean,
    override val title: String,
) : FinderFilterItem() {
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WhiteSpaceFilterItem> {
            // Each readString result is forced non-null with !!, so a parcel holding a null string
            // here throws instead of building an item.
            override fun createFromParcel(parcel: Parcel) = WhiteSpaceFilterItem(
                key = parcel.readString()!!,
                isPremium = parcel.readInt() != 0,
                title = parcel.readString()!!,
            )

            override fun newArray(size: Int): Array<WhiteSpaceFilterItem?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(key)
        out.writeInt(if (isPremium) 1 else 0)
        out.writeString(title)
    }
}
