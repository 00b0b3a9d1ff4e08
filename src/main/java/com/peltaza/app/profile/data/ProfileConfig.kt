/*
 * Parcelable description of which user's profile to show, with the page-view context, event and
 * origin it was opened with. writeToParcel and CREATOR.createFromParcel must stay in step field by
 * field, because a Parcel is read by position.
 */
package com.peltaza.app.profile.data

import android.os.Parcel
import android.os.Parcelable

class ProfileConfig(
    val userId: Long,
    val pageViewContext: String = "",
    val context: String = "",
    val eventId: Long? = null,
    val openFrom: OpenFrom = OpenFrom.NOT_SET
) :
    Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(userId)
        parcel.writeString(pageViewContext)
        parcel.writeString(context)
        // A presence int comes before eventId: 0 means null and no long follows, while 1 is
        // followed by the long, so eventId 42 writes 1 and then 42.
        if (eventId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(eventId)
        }
        parcel.writeString(openFrom.name)
    }

    companion object CREATOR : Parcelable.Creator<ProfileConfig> {
        override fun createFromParcel(parcel: Parcel): ProfileConfig {
            // Both strings and the enum name are asserted non-null, and valueOf throws if the name
            // matches no OpenFrom constant.
            return ProfileConfig(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readLong(),
                OpenFrom.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ProfileConfig?> {
            return arrayOfNulls(size)
        }
    }
}
