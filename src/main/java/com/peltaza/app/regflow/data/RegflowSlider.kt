/*
 * Holds one slider step of a flow (an answer id, texts, the next step id and a nested SliderRange)
 * and carries it across Parcel boundaries. writeToParcel writes the fields in a fixed order, and
 * CREATOR reads them back in that same order. The range is written and read through SliderRange's
 * own writer and CREATOR.
 */
package com.peltaza.app.regflow.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class RegflowSlider(
    val key: String = "",
    val answerId: Long = -1L,
    val title: String = "",
    val description: String = "",
    val nextId: Long = -1L,
    val range: SliderRange = SliderRange()
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RegflowSlider> = object : Parcelable.Creator<RegflowSlider> {
            // Reads must follow the write order in writeToParcel exactly, because a parcel has no
            // field names and reordering either side shifts every later value.
            override fun createFromParcel(parcel: Parcel): RegflowSlider =
                RegflowSlider(
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    SliderRange.CREATOR.createFromParcel(parcel)
                )

            override fun newArray(size: Int): Array<RegflowSlider?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(key)
        out.writeLong(answerId)
        out.writeString(title)
        out.writeString(description)
        out.writeLong(nextId)
        // The range's ints are appended inline right after nextId, so createFromParcel must read
        // them last.
        range.writeToParcel(out, flags)
    }
}
