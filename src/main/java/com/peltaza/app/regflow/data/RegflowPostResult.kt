/*
 * Holds a key, a value string and an integer view type, and makes them Parcelable so they can be
 * passed in a Parcel. Serialization writes two strings and then an int, and createFromParcel reads
 * them back in that order, asserting that both strings are non-null.
 */
package com.peltaza.app.regflow.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class RegflowPostResult(
    val key: String,
    val value: String,
    val viewType: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
        // viewType is written last, so the reader must also read it last.
        parcel.writeInt(viewType)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RegflowPostResult> =
            object : Parcelable.Creator<RegflowPostResult> {
                override fun createFromParcel(parcel: Parcel): RegflowPostResult =
                    RegflowPostResult(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt()
                    )

                override fun newArray(size: Int): Array<RegflowPostResult?> =
                    arrayOfNulls(size)
            }
    }
}
