/*
 * Holds one compatibility reply parsed by Gson from the keys action, value, current and total,
 * plus a compatibilityState field that has no @SerializedName, so Gson matches it by its own name.
 * It also implements Parcelable by hand: writeToParcel writes the string first and then the four
 * nullable Ints in declaration order, and the private Parcel constructor reads them back in that
 * same order. Each nullable Int is written through writeNullableInt, so a null survives the round
 * trip.
 */
package com.peltaza.app.profile.data.remote

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CompatibilityResponse(
    @SerializedName("action")
    val action: String?,
    @SerializedName("value")
    var value: Int?,
    @SerializedName("current")
    var current: Int?,
    @SerializedName("total")
    val total: Int?,
    var compatibilityState: Int?
): Parcelable {
    // Each nullable Int is preceded by a presence flag (0 = null, 1 = value follows)
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() }
    )

    /**
     * The write order here must match the read order in the private constructor exactly; swapping
     * any two lines makes every later field come back wrong.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(action)
        parcel.writeNullableInt(value)
        parcel.writeNullableInt(current)
        parcel.writeNullableInt(total)
        parcel.writeNullableInt(compatibilityState)
    }

    /**
     * Encodes null as a single 0, and any value n as 1 followed by n. For example, 5 becomes 1,5
     * and null becomes 0. The reader accepts any nonzero flag as present.
     */
    private fun Parcel.writeNullableInt(number: Int?) {
        if (number == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(number)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<CompatibilityResponse> {
            override fun createFromParcel(parcel: Parcel): CompatibilityResponse {
                return CompatibilityResponse(parcel)
            }
            override fun newArray(size: Int): Array<CompatibilityResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
