/*
 * Holds a boolean read from the JSON key is_silhouette and an optional url string, and carries
 * both through Parcels. CREATOR and the private constructor read back what writeToParcel wrote, in
 * the same order: the flag as an int, then the url.
 */
package com.peltaza.app.data.model.pojo.location

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Data(
    @SerializedName("is_silhouette")
    val isIsSilhouette: Boolean = false,
    val url: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Data> {
        override fun createFromParcel(parcel: Parcel): Data {
            return Data(parcel)
        }

        override fun newArray(size: Int): Array<Data?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Any nonzero int reads back as true, while writeToParcel only ever writes 1 or 0.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString()
    )

    override fun toString(): String {
        return "Data{" +
                "is_silhouette = '" + isIsSilhouette + '\'' +
                ",url = '" + url + '\'' +
                "}"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(if (isIsSilhouette) 1 else 0)
        parcel.writeString(url)
    }
}
