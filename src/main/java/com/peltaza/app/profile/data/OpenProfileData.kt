/*
 * Parcelable bundle of a ProfileConfig, the origin the profile was opened from and a draggable
 * flag, passed around as one value. Writing puts the config's own fields first, then the name of
 * openFrom, then draggable as an int. CREATOR reads them back in that same order.
 */
package com.peltaza.app.profile.data

import android.os.Parcel
import android.os.Parcelable

class OpenProfileData @JvmOverloads constructor(
    val config: ProfileConfig,
    val openFrom: OpenFrom,
    val draggable: Boolean,

    ) :
    Parcelable {
    /**
     * Uses pageViewContext as both the config's pageViewContext and its context, and gives
     * openFrom to both the config and this object; userId defaults to -1 when none is passed.
     */
    constructor(
        userId: Long = -1,
        pageViewContext: String = "",
        openFrom: OpenFrom = OpenFrom.NOT_SET,
        eventId: Long? = null,
        draggable: Boolean = true
    ) : this(
        ProfileConfig(
            userId,
            pageViewContext,
            pageViewContext,
            eventId,
            openFrom
        ),
        openFrom,
        draggable
    )

    val userId = config.userId

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        config.writeToParcel(parcel, flags)
        parcel.writeString(openFrom.name)
        parcel.writeInt(if (draggable) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<OpenProfileData> {
        /**
         * The reads must mirror writeToParcel: the config takes its own fields first, then the
         * enum name, then the int, where any nonzero value is true.
         */
        override fun createFromParcel(parcel: Parcel): OpenProfileData {
            return OpenProfileData(
                ProfileConfig.createFromParcel(parcel),
                OpenFrom.valueOf(parcel.readString()!!),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<OpenProfileData?> {
            return arrayOfNulls(size)
        }
    }
}
