/*
 * Describes one interest category: a title, an emoji and a list of InterestItem entries, read from
 * JSON by Gson and sent through a Parcel. Its parcel layout is nested inside InfoInterestTag's. If
 * the write and read orders here differ, every later value in the outer parcel is read from the
 * wrong position.
 */
package com.peltaza.app.profile.data.remote

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class InterestDataItem(
    @SerializedName("title")
    val title: String = "",
    @SerializedName("emoji")
    val emoji: String = "",
    @SerializedName("interests")
    val interests: List<InterestItem>? = listOf(),
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(emoji)
        // Marker 0 means null. Otherwise the method writes 1, then the count, then each item. For
        // example, two interests write 1, 2, name, flag, name, flag.
        if (interests == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(interests.size)
            interests.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<InterestDataItem> {
        override fun createFromParcel(parcel: Parcel) =
            InterestDataItem(
                title = parcel.readString()!!,
                emoji = parcel.readString()!!,
                interests = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<InterestItem>(size).apply {
                        repeat(size) { add(InterestItem.createFromParcel(parcel)) }
                    }
                }
            )

        override fun newArray(size: Int): Array<InterestDataItem?> = arrayOfNulls(size)
    }
}
