/*
 * Carries a name, value, key and id through Android Parcels. The Parcel constructor reads the four
 * fields in the same order that writeToParcel writes them.
 */
package com.peltaza.app.owner.remote

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Information(
    val name: String? = null,
    val value: String? = null,
    val key: String? = null,
    val id: Int? = -1
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order: name, value, key, then id. Reordering either side
     * swaps fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(value)
        parcel.writeString(key)
        // writeValue, paired with readValue, keeps a null id intact, which writeInt could not do.
        // When no id is given, it defaults to -1, not null.
        parcel.writeValue(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Information> = object : Parcelable.Creator<Information> {
            override fun createFromParcel(parcel: Parcel): Information {
                return Information(parcel)
            }

            override fun newArray(size: Int): Array<Information?> {
                return arrayOfNulls(size)
            }
        }
    }
}
