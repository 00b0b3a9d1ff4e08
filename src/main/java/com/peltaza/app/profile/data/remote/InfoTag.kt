/*
 * Carries one emoji, key and value triple parsed by Gson. It is written to a Parcel as three
 * strings in this fixed order, and createFromParcel reads them back in the same order.
 */
package com.peltaza.app.profile.data.remote

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class InfoTag(
    @SerializedName("emoji")
    val emoji: String = "",
    @SerializedName("key")
    val key: String = "",
    @SerializedName("value")
    val value: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(emoji)
        parcel.writeString(key)
        parcel.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<InfoTag> {
        /**
         * Each !! throws if the parcel holds a null string in that slot.
         */
        override fun createFromParcel(parcel: Parcel) =
            InfoTag(
                emoji = parcel.readString()!!,
                key = parcel.readString()!!,
                value = parcel.readString()!!
            )

        override fun newArray(size: Int): Array<InfoTag?> = arrayOfNulls(size)
    }
}
