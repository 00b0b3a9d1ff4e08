/*
 * Holds a user card's four verification codes as read by Gson, each 0 when missing, and implements
 * Parcelable by hand.
 */
package com.peltaza.app.data.model.pojo.finder

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserCardVerification(
    @SerializedName("pantomime")
    val photoVerification: Int = 0,
    @SerializedName("email")
    val emailVerification: Int = 0,
    @SerializedName("facebook")
    val fbVerification: Int = 0,
    @SerializedName("phone")
    val phoneVerification: Int = 0
) : Parcelable {

    /**
     * Writes the ints in photo, email, facebook, phone order. createFromParcel reads them back by
     * position, so both orders must stay the same.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(photoVerification)
        parcel.writeInt(emailVerification)
        parcel.writeInt(fbVerification)
        parcel.writeInt(phoneVerification)
    }

    override fun describeContents() = 0

    /**
     * The companion object named CREATOR supplies the static CREATOR field that Android uses to
     * rebuild Parcelable instances.
     */
    companion object CREATOR : Parcelable.Creator<UserCardVerification> {
        override fun createFromParcel(parcel: Parcel): UserCardVerification =
            UserCardVerification(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
            )

        override fun newArray(size: Int): Array<UserCardVerification?> = arrayOfNulls(size)
    }
}
