/*
 * Holds one avatar image record read from JSON by Gson, with up to five image URLs and optional
 * id, aspect, type, blur and placeholder values. imagePlease and validate only read the URLs.
 * writeToParcel and CREATOR must keep the same field order, because a Parcel has no field names.
 */
package com.peltaza.app.common.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AvatarResponse(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("aspect") val aspect: Float? = null,
    @SerializedName("type") val type: Int? = null,
    @SerializedName("blur") var isBlur: Boolean? = null,
    @SerializedName("urlS", alternate = ["url_s"]) val urlS: String? = null,
    @SerializedName("urlB") val urlB: String? = null,
    @SerializedName("urlM") val urlM: String? = null,
    @SerializedName("urlO") val urlO: String? = null,
    @SerializedName("urlF") val urlF: String? = null,
    @SerializedName("isPlaceholder") var isPlaceholder: Boolean? = false
) : Parcelable {

    /**
     * Returns the first URL that is set, in the order S, B, M, F, O. With only urlM and urlO set
     * it returns urlM, and with none set it returns an empty string.
     */
    fun imagePlease() = urlS ?: (urlB ?: (urlM ?: (urlF ?: (urlO ?: ""))))

    /**
     * True when urlS or urlB is set. A record with only urlO fails here even though imagePlease
     * would return that URL.
     */
    fun validate() = !(urlS == null && urlB == null)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            // Each nullable value is a presence flag and then the value, or a single 0 when null.
            // For example, id = 7 writes 1 and then 7L, while id = null writes just 0.
            id?.also {
                writeInt(1)
                writeLong(id)
            } ?: writeInt(0)

            aspect?.also {
                writeInt(1)
                writeFloat(aspect)
            } ?: writeInt(0)

            type?.also {
                writeInt(1)
                writeInt(type)
            } ?: writeInt(0)

            // Booleans take two ints: the presence flag, then 1 or 0 for the value.
            isBlur?.also {
                writeInt(1)
                writeInt(if (isBlur!!) 1 else 0)
            } ?: writeInt(0)

            writeString(urlS)
            writeString(urlB)
            writeString(urlM)
            writeString(urlO)
            writeString(urlF)

            isPlaceholder?.also {
                writeInt(1)
                writeInt(if (isPlaceholder!!) 1 else 0)
            } ?: writeInt(0)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AvatarResponse> = object : Parcelable.Creator<AvatarResponse> {
            override fun createFromParcel(parcel: Parcel): AvatarResponse {
                // Reads in the same order that writeToParcel writes. A 0 flag means the field was
                // null and no value follows it.
                return AvatarResponse(
                    id = if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readLong()
                    },
                    aspect = if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readFloat()
                    },
                    type = if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt()
                    },
                    isBlur = if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt() != 0
                    },
                    urlS = parcel.readString(),
                    urlB = parcel.readString(),
                    urlM = parcel.readString(),
                    urlO = parcel.readString(),
                    urlF = parcel.readString(),
                    isPlaceholder = if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt() != 0
                    }
                )
            }

            override fun newArray(size: Int): Array<out AvatarResponse?> = arrayOfNulls(size)
        }
    }
}
