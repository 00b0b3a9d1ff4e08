/*
 * Holds a hidden-likes promo that Gson fills from the serialized names, and lets it pass between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel must keep the same
 * field order: title, description, avatar count, each avatar, then the type's enum name.
 */
package com.peltaza.app.promo.data.hidden_likes

import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.data.model.AvatarResponse
import com.google.gson.annotations.SerializedName

@Keep
data class HiddenLikesPromo(
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String,
    @SerializedName("avatars") val avatars: List<AvatarResponse>,
    @SerializedName("type") val type: PromoType
) : Parcelable {

    /**
     * Equals the number of avatars received, so an empty list gives 0.
     */
    fun likesCount() = avatars.size

    constructor(parcel: android.os.Parcel) : this(
        parcel.readString() as String,
        parcel.readString() as String,
        mutableListOf<AvatarResponse>().apply {
            // The count written first by writeToParcel says how many avatars follow. A mismatch
            // would shift every later read.
            val size = parcel.readInt()
            for (i in 0 until size) {
                add(parcel.readParcelable<AvatarResponse>(HiddenLikesPromo::class.java.classLoader) as AvatarResponse)
            }
        },
        PromoType.valueOf(parcel.readString() as String)
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: android.os.Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(description)
        out.writeInt(avatars.size)
        avatars.forEach { avatar ->
            out.writeParcelable(avatar, flags)
        }
        // The type is written by its enum name, so valueOf on read throws if the name matches no
        // PromoType constant.
        out.writeString(type.name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HiddenLikesPromo> {
            override fun createFromParcel(parcel: android.os.Parcel): HiddenLikesPromo {
                return HiddenLikesPromo(parcel)
            }

            override fun newArray(size: Int): Array<HiddenLikesPromo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
