/*
 * Three optional profile strings: Gson fills sexOrientation from sex_orientation, and the class is
 * passed between Android components as a Parcelable.
 */
package com.peltaza.app.data.model.pojo.profile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Info(
        @SerializedName("sex_orientation")
        var sexOrientation: String? = null,
        var type: String? = null,
        var status: String? = null
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Writes sexOrientation, type, then status; createFromParcel must read them back in this same
     * order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.sexOrientation)
        out.writeString(this.type)
        out.writeString(this.status)
    }

    companion object CREATOR : Parcelable.Creator<Info> {
        /**
         * Kotlin evaluates the arguments left to right, so the three reads land on sexOrientation,
         * type and status by position.
         */
        override fun createFromParcel(parcel: Parcel) =
                Info(parcel.readString(),
                        parcel.readString(),
                        parcel.readString())

        override fun newArray(size: Int): Array<Info?> = arrayOfNulls(size)
    }
}
