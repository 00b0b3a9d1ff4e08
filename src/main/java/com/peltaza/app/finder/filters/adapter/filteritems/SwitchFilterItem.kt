/*
 * Holds one switch-style finder filter row and lets it travel through a Parcel, writing key,
 * premium flag, title, checked flag and description in a fixed order that CREATOR reads back in
 * the same order.
 */
package com.peltaza.app.finder.filters.adapter.filteritems

import android.os.Parcel
import android.os.Parcelable

data class SwitchFilterItem(
    override val key: String,
    val isPremium: Boolean,
    override val title: String,
    val isChecked: Boolean,
    val description: String
) : FinderFilterItem() {
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SwitchFilterItem> {
            override fun createFromParcel(parcel: Parcel) = SwitchFilterItem(
                key = parcel.readString()!!,
                isPremium = parcel.readInt() != 0,
                title = parcel.readString()!!,
                isChecked = parcel.readInt() != 0,
                description = parcel.readString()!!
            )

            override fun newArray(size: Int): Array<SwitchFilterItem?> = arrayOfNulls(size)
        }
    }

    /**
     * Booleans go out as 1 or 0 ints, since createFromParcel treats any nonzero int as true;
     * reordering these writes would shift every field read back.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(key)
        out.writeInt(if (isPremium) 1 else 0)
        out.writeString(title)
        out.writeInt(if (isChecked) 1 else 0)
        out.writeString(description)
    }
}
