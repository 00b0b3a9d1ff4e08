/*
 * Holds seven optional strings for a profile mood, parsed by Gson from JSON keys of the same
 * names. All of them default to null. It round-trips through a Parcel as seven strings written and
 * read in one fixed order.
 */
package com.peltaza.app.profile.data.remote

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ProfileMoodResponse(
    @SerializedName("key")
    val key: String? = null,
    @SerializedName("emoji")
    val emoji: String? = null,
    @SerializedName("color")
    val color: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("btnTitle")
    val btnTitle: String? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString accepts null, so missing fields need no presence flag, unlike the nullable lists
     * in the interest classes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(emoji)
        parcel.writeString(color)
        parcel.writeString(title)
        parcel.writeString(text)
        parcel.writeString(description)
        parcel.writeString(btnTitle)
    }

    companion object CREATOR : Parcelable.Creator<ProfileMoodResponse> {
        /**
         * There is no !! here, so a field written as null reads back as null. A new field has to
         * go in at the same position in both this method and writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel) =
            ProfileMoodResponse(
                key = parcel.readString(),
                emoji = parcel.readString(),
                color = parcel.readString(),
                title = parcel.readString(),
                text = parcel.readString(),
                description = parcel.readString(),
                btnTitle = parcel.readString()
            )

        override fun newArray(size: Int): Array<ProfileMoodResponse?> = arrayOfNulls(size)
    }
}
