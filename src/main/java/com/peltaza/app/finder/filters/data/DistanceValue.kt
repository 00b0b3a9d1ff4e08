/*
 * Holds a distance filter's min, max, optional limit and current value, read from JSON by Gson and
 * passed between Android components as a Parcelable.
 */
package com.peltaza.app.finder.filters.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DistanceValue(
    @SerializedName("min")
    val min: Int = 0,
    @SerializedName("max")
    val max: Int = 0,
    @SerializedName("limit")
    val limit: Int? = 0,
    var current: Int = 0
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DistanceValue> = object : Parcelable.Creator<DistanceValue> {
            override fun createFromParcel(parcel: Parcel): DistanceValue {
                // Reads the fields in exactly the order writeToParcel writes them.
                return DistanceValue(
                    min = parcel.readInt(),
                    max = parcel.readInt(),
                    limit = if (parcel.readInt() == 0) null else parcel.readInt(),
                    current = parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<DistanceValue?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(min)
        out.writeInt(max)
        // A nullable limit is written as a presence flag, 0 for null or 1 followed by the value,
        // so a limit of 50 becomes the ints 1, 50.
        if (limit == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(limit)
        }
        out.writeInt(current)
    }
}
