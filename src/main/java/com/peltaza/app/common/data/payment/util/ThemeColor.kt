/*
 * Holds a light and a dark color string, read by Gson under those keys, and carries them as a
 * Parcelable that writes and reads light, then dark.
 */
package com.peltaza.app.common.data.payment.util

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ThemeColor(
    @SerializedName("light") var light: String?,
    @SerializedName("dark") var dark: String?
) : Parcelable {

    /**
     * False when either value is null or empty, so both themes must be set.
     */
    val isValid: Boolean
        get() = !light.isNullOrEmpty() && !dark.isNullOrEmpty()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(light)
        dest.writeString(dark)
    }

    companion object CREATOR : Parcelable.Creator<ThemeColor> {
        override fun createFromParcel(parcel: Parcel) = ThemeColor(parcel.readString(), parcel.readString())
        override fun newArray(size: Int) = arrayOfNulls<ThemeColor?>(size)
    }
}
