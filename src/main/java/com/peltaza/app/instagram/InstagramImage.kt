/*
 * An image record mapped by Gson and passed between components as a Parcelable. The index and url
 * fields use explicit JSON keys, while userId is matched by its field name. @Keep protects the
 * class from shrinking and renaming so reflection-based mapping still finds its fields.
 */
package com.peltaza.app.instagram

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class InstagramImage(
    val userId: Long,
    @SerializedName("index")
    val index: Long,
    @SerializedName("url")
    val url: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(userId)
        parcel.writeLong(index)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InstagramImage> {
        /**
         * Reads must follow the order writeToParcel writes: userId, index, url. A null url fails
         * at the non-null assertion.
         */
        override fun createFromParcel(parcel: Parcel): InstagramImage {
            return InstagramImage(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<InstagramImage?> {
            return arrayOfNulls(size)
        }
    }

}
