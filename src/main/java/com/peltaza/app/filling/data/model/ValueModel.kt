/*
 * Pairs an Int id with a name and an optional emoji, parceled by hand in the order id, name,
 * emoji.
 */
package com.peltaza.app.filling.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ValueModel(
    val id: Int,
    val name: String,
    val emoji: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ValueModel> = object : Parcelable.Creator<ValueModel> {
            // The emoji is read without a cast so a null round-trips, while a null name makes the
            // cast throw.
            override fun createFromParcel(parcel: Parcel): ValueModel = ValueModel(
                parcel.readInt(),
                parcel.readString() as String,
                parcel.readString()
            )

            override fun newArray(size: Int): Array<ValueModel?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(emoji)
    }
}
