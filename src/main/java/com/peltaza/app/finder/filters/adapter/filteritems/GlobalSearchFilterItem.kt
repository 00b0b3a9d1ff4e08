/*
 * Holds a global-search filter entry and saves and restores it through a Parcel. writeToParcel and
 * the Parcel constructor must use the same field order: key, isPremium as 0 or 1, title,
 * description, isSpotSelected as 0 or 1, defaultTextResId, and then a presence flag followed by
 * the optional nested SpotFilterValue.
 */
package com.peltaza.app.finder.filters.adapter.filteritems

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import com.peltaza.app.finder.filters.data.SpotFilterValue

data class GlobalSearchFilterItem(override val key: String,
    val isPremium: Boolean,
    override val title: String,
    val description: String,
    val isSpotSelected: Boolean,
    @StringRes val defaultTextResId: Int,
    val spotFilterValue: SpotFilterValue?)
    : FinderFilterItem(), Parcelable {
    /**
     * readString()!! throws if a null string was written. writeToParcel only writes the non-null
     * key, title and description.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt().let {
            // A flag of 0 means no nested value follows. Any other value reads a SpotFilterValue
            // from the current position, so the flag must be written before the nested data.
            if (it == 0) {
                null
            } else {
                SpotFilterValue.CREATOR.createFromParcel(parcel)
            }
        })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeInt(if (isPremium) 1 else 0)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeInt(if (isSpotSelected) 1 else 0)
        parcel.writeInt(defaultTextResId)
        // Copying the property into a local val lets the null check smart-cast it. The local holds
        // the whole SpotFilterValue, not just an id.
        val spotId = spotFilterValue
        if (spotId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            spotId.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GlobalSearchFilterItem> {
            override fun createFromParcel(parcel: Parcel): GlobalSearchFilterItem {
                return GlobalSearchFilterItem(parcel)
            }

            override fun newArray(size: Int): Array<GlobalSearchFilterItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
