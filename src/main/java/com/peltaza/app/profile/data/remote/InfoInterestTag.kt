/*
 * Holds a titled group of interest categories, mapped from JSON by Gson and passed between Android
 * components as a Parcelable. writeToParcel and createFromParcel must use the same field order.
 * Each nested InterestDataItem is written inline by its own writeToParcel and read back by its
 * CREATOR.
 */
package com.peltaza.app.profile.data.remote

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class InfoInterestTag(
    @SerializedName("title")
    val title: String,
    @SerializedName("data")
    val data: List<InterestDataItem>? = listOf(),
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // A leading flag keeps null apart from an empty list. Null writes only 0. An empty list
        // writes 1 and then size 0, and it reads back as an empty list, not null.
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            data.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<InfoInterestTag> {
        override fun createFromParcel(parcel: Parcel) =
            InfoInterestTag(
                title = parcel.readString()!!,
                data = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<InterestDataItem>(size).apply {
                        repeat(size) { add(InterestDataItem.createFromParcel(parcel)) }
                    }
                }
            )
        override fun newArray(size: Int): Array<InfoInterestTag?> = arrayOfNulls(size)
    }
}
