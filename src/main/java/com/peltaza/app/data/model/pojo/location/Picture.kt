/*
 * Wraps an optional Data and parcels it as a presence flag, 0 for null and 1 otherwise, followed
 * by Data's own fields written inline.
 */
package com.peltaza.app.data.model.pojo.location

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Picture(
    val data: Data? = null
) : Parcelable {
    override fun toString(): String {
        return "Picture{" +
                "data = '" + data + '\'' +
                "}"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (data == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            data.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<Picture> {
        override fun createFromParcel(parcel: Parcel): Picture {
            // Any nonzero flag is treated as present, and Data's fields are read straight from the
            // same parcel, so this read order has to mirror writeToParcel.
            return Picture(
                if (parcel.readInt() == 0) null else Data.createFromParcel(
                    parcel
                )
            )
        }

        override fun newArray(size: Int): Array<Picture?> {
            return arrayOfNulls(size)
        }
    }
}
