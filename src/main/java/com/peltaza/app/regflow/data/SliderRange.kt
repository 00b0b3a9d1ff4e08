/*
 * Describes a slider's integer bounds, its default position and an optional payedValue, and
 * parcels them as flat ints. Because the nullable payedValue sits behind a presence int, a parcel
 * holds four ints when it is null and five otherwise.
 */
package com.peltaza.app.regflow.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SliderRange(
    val minValue: Int = 0,
    val maxValue: Int = 0,
    val defaultValue: Int = 0,
    val payedValue: Int? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SliderRange> = object : Parcelable.Creator<SliderRange> {
            // Arguments are evaluated left to right, so the presence flag is read before the value
            // it guards, and a flag of 0 consumes no further int.
            override fun createFromParcel(parcel: Parcel): SliderRange =
                SliderRange(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )

            override fun newArray(size: Int): Array<SliderRange?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(minValue)
        out.writeInt(maxValue)
        out.writeInt(defaultValue)
        // Presence flag (0 = null, 1 = value follows)
        if (payedValue == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(payedValue)
        }
    }
}
