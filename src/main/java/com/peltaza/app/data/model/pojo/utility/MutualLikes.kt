/*
 * Carries a mutual-like match between screens as a hand-written Parcelable. writeToParcel and the
 * Parcel constructor form a pair: the CREATOR companion calls the constructor, which reads values
 * back in the same order they were written.
 */
package com.peltaza.app.data.model.pojo.utility

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.feature.icebreakers.remote.IceBreaker

class MutualLikes() : Parcelable {
    var matchExpireText: String? = null
    var icebreakers: ArrayList<IceBreaker> = ArrayList<IceBreaker>()
    var type = 0
    var user: User? = null
    var eventSource: Int? = null

    var ice1: IceBreaker? = null
    var ice2: IceBreaker? = null

    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
        user = parcel.readParcelable(User::class.java.classLoader)
        // readValue pairs with writeValue, so a null eventSource stays null, which readInt could
        // not represent.
        eventSource = parcel.readValue(Int::class.java.classLoader) as Int?
        ice1 = parcel.readParcelable(IceBreaker::class.java.classLoader)
        ice2 = parcel.readParcelable(IceBreaker::class.java.classLoader)
    }

    /**
     * Writes type, user, eventSource, ice1, then ice2, and the Parcel constructor must read them
     * in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeParcelable(user, flags)
        parcel.writeValue(eventSource)
        parcel.writeParcelable(ice1, flags)
        parcel.writeParcelable(ice2, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Creator<MutualLikes> {
        override fun createFromParcel(parcel: Parcel): MutualLikes {
            return MutualLikes(parcel)
        }

        override fun newArray(size: Int): Array<MutualLikes?> {
            return arrayOfNulls(size)
        }
    }
}
