/*
 * Holds a referrer id plus a user's id, name and avatar, and moves them between Android components
 * as a Parcelable.
 */
package com.peltaza.app.data.model.pojo.user

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class SharedUser() : Parcelable {

    var referrerId: Long = 0
    var userId: Long = 0
    var userName: String? = null
    var userAva: String? = null

    companion object CREATOR : Parcelable.Creator<SharedUser> {
        override fun createFromParcel(parcel: Parcel): SharedUser {
            return SharedUser(parcel)
        }

        override fun newArray(size: Int): Array<SharedUser?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads two longs then two strings in exactly the order writeToParcel writes them; changing
     * either order shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        referrerId = parcel.readLong()
        userId = parcel.readLong()
        userName = parcel.readString()
        userAva = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(referrerId)
        parcel.writeLong(userId)
        parcel.writeString(userName)
        parcel.writeString(userAva)
    }

    override fun describeContents(): Int {
        return 0
    }
}
