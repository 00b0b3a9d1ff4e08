/*
 * Describes a slider question with its key, answer id, title, description, next id and a nested
 * SliderRangeValues. The nested range is written inline by its own writeToParcel rather than as a
 * separate parcelable. It is read back through SliderRangeValues.CREATOR at the same position, so
 * the formats of both classes together decide the layout.
 */
package com.peltaza.app.regflow.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class RegflowRangeSlider(
    val key: String = "",
    val answerId: Long = -1,
    val title: String = "",
    val description: String = "",
    val nextId: Long = -1,
    val range: SliderRangeValues = SliderRangeValues()
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeLong(answerId)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeLong(nextId)
        // Written last with no presence marker, because range is non-null and the reader always
        // expects its data here.
        range.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RegflowRangeSlider> =
            object : Parcelable.Creator<RegflowRangeSlider> {
                override fun createFromParcel(parcel: Parcel): RegflowRangeSlider =
                    RegflowRangeSlider(
                        parcel.readString()!!,
                        parcel.readLong(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readLong(),
                        SliderRangeValues.CREATOR.createFromParcel(parcel)
                    )
                override fun newArray(size: Int): Array<RegflowRangeSlider?> = arrayOfNulls(size)
            }
    }
}
