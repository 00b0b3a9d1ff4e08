/*
 * Holds a single- or multi-select filter entry and saves and restores it through a Parcel. Both
 * sides use this order: key, isPremium, title, isMultiSelect, isActive, description, caption, and
 * then the nested SelectValue, which has no presence flag because it is never null. The booleans
 * are stored as ints, where any non-zero value reads back as true.
 */
package com.peltaza.app.finder.filters.adapter.filteritems

import android.os.Parcel
import android.os.Parcelable
import com.peltaza.app.finder.filters.data.SelectValue

data class SelectFilterItem(override val key: String,
    val isPremium: Boolean,
    override val title: String,
    val isMultiSelect: Boolean,
    val isActive: Boolean,
    val description: String,
    val caption: String,
    val selectValues: SelectValue)
    : FinderFilterItem(), Parcelable {
    /**
     * The arguments are positional. isMultiSelect and isActive are two ints next to each other, so
     * swapping them here or in writeToParcel would still compile but would silently exchange the
     * two flags.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        SelectValue.CREATOR.createFromParcel(parcel))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeInt(if (isPremium) 1 else 0)
        parcel.writeString(title)
        parcel.writeInt(if (isMultiSelect) 1 else 0)
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeString(description)
        parcel.writeString(caption)
        selectValues.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SelectFilterItem> {
            override fun createFromParcel(parcel: Parcel): SelectFilterItem {
                return SelectFilterItem(parcel)
            }

            override fun newArray(size: Int): Array<SelectFilterItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
