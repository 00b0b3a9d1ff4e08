/*
 * Describes a two-handle slider with integer bounds, default start and end positions and an
 * optional payedValue, and parcels them as flat ints. It follows SliderRange's layout with one
 * more default, giving five ints when payedValue is null and six otherwise.
 */
package com.peltaza.app.regflow.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SliderRangeValues(
    val minValue: Int = 0,
    val maxValue: Int = 0,
    val defaultStartValue: Int = 0,
    val defaultEndValue: Int = 0,
    val payedValue: Int? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SliderRangeValues> = object : Parcelable.Creator<SliderRangeValues> {
            override fun createFromParcel(parcel: Parcel): SliderRangeValues =
                SliderRangeValues(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )

            override fun newArray(size: Int): Array<SliderRangeValues?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(minValue)
        out.writeInt(maxValue)
        // Start is written before end, and createFromParcel takes the third and fourth ints in
        // that order, so swapping either side would swap the two defaults.
        out.writeInt(defaultStartValue)
        out.writeInt(defaultEndValue)
        // Presence flag (0 = null, 1 = value follows)
        if (payedValue == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(payedValue)
        }
    }
}
