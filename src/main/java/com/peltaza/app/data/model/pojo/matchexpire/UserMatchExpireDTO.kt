/*
 * Pairs a user with that match's expiry and parcels both. The user is written as a nested
 * parcelable, and the expiry goes behind its own presence flag. isExpired is recomputed from the
 * clock on every read.
 */
package com.peltaza.app.data.model.pojo.matchexpire

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.data.model.pojo.user.User

@Keep
data class UserMatchExpireDTO(
    val user: User?,
    val matchExpire: MatchExpireDTO?,
): Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserMatchExpireDTO> {
            override fun createFromParcel(parcel: Parcel) = UserMatchExpireDTO(
                user = parcel.readParcelable(UserMatchExpireDTO::class.java.classLoader),
                matchExpire = if (parcel.readInt() == 0)null else MatchExpireDTO.CREATOR.createFromParcel(parcel),
            )

            override fun newArray(size: Int) = arrayOfNulls<UserMatchExpireDTO>(size)
        }
    }

    val isExpired : Boolean
        get() {
            val nowTimestamp = System.currentTimeMillis() / 1000
            // A missing expiry counts as 0 and therefore as expired. An expiry equal to the
            // current second is also expired here, although MatchExpireDTO.isValid treats that
            // second as valid.
            return ((matchExpire?.expire ?: 0) - nowTimestamp <= 0)
        }

    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, Flags: Int) {
        out.writeParcelable(user, Flags)
        matchExpire?.let { out.writeInt(1);it.writeToParcel(out, Flags) } ?: out.writeInt(0)
    }
}
