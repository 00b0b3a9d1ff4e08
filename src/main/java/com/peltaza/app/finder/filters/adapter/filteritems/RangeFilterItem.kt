/*
 * Holds a range filter entry and saves and restores it through a Parcel. Fields are read and
 * written in this fixed order: key, isPremium as 0 or 1, title, step as a float, metric as an int,
 * and finally the nested RangeValue. The range has no presence flag because it is never null.
 * Changing the order on only one side would misread every field after the change.
 */
package com.peltaza.app.finder.filters.adapter.filteritems

import android.os.Parcel
import android.os.Parcelable
import com.peltaza.app.finder.filters.data.RangeValue

data class RangeFilterItem(override val key: String,
    val isPremium: Boolean,
    override val title: String,
    val step: Float,
    val metric: Int,
    val rangeValue: RangeValue)
    : FinderFilterItem(), Parcelable {
    /**
     * RangeValue.CREATOR reads from the parcel's current position, so this argument must stay last
     * to match the last write in writeToParcel.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readInt(),
        RangeValue.CREATOR.createFromParcel(parcel))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeInt(if (isPremium) 1 else 0)
        parcel.writeString(title)
        parcel.writeFloat(step)
        parcel.writeInt(metric)
        rangeValue.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RangeFilterItem> {
            override fun createFromParcel(parcel: Parcel): RangeFilterItem {
                return RangeFilterItem(parcel)
            }

            override fun newArray(size: Int): Array<RangeFilterItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
