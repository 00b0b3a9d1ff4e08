/*
 * Holds one height question as a FillingModel that can travel through an Android Parcel.
 * writeToParcel writes the eight properties in declaration order, and CREATOR reads them back in
 * that same order, so the two must change together.
 */
package com.peltaza.app.filling.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class FillingHeightModel(
    val type: String,
    val key: String,
    val emoji: String,
    val name: String,
    val text: String,
    val metric: Int,
    val metricKey: String,
    val value: String? = null
) : FillingModel(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(key)
        parcel.writeString(emoji)
        parcel.writeString(name)
        parcel.writeString(text)
        parcel.writeInt(metric)
        parcel.writeString(metricKey)
        // value is the only nullable property, so it is the only string read back without a
        // non-null assertion.
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FillingHeightModel> {
            override fun createFromParcel(parcel: Parcel): FillingHeightModel {
                return FillingHeightModel(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()
                )
            }

            // Android uses this to size arrays of parcelled models; every slot starts as null.
            override fun newArray(size: Int): Array<FillingHeightModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
