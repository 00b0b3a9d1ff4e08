/*
 * Holds three nullable image strings (original, thumb, medium) as a Parcelable. writeToParcel and
 * CREATOR must keep one field order.
 */
package com.peltaza.app.data.model.pojo.profile

import android.os.Parcel
import android.os.Parcelable

data class Photo(
        var original: String? = null,
        var thumb: String? = null,
        var medium: String? = null
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(original)
        out.writeString(thumb)
        out.writeString(medium)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR =
                object : Parcelable.Creator<Photo> {
                    override fun createFromParcel(parcel: Parcel): Photo {
                        // Arguments are read in the order writeToParcel wrote them, so a mismatch
                        // would silently swap the original, thumb and medium values.
                        return Photo(parcel.readString(), parcel.readString(), parcel.readString())
                    }

                    override fun newArray(size: Int): Array<Photo?> {
                        // Returns an array of nulls for the caller to fill.
                        return arrayOfNulls(size)
                    }
                }
    }
}
