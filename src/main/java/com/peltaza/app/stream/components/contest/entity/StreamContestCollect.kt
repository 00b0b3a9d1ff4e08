/*
 * Parcelable record of a feature id, count, contest id and message, passed through Android
 * Parcels. writeToParcel and CREATOR's createFromParcel must write and read the fields in the same
 * order.
 */
package com.peltaza.app.stream.components.contest.entity

import android.os.Parcel
import android.os.Parcelable

data class StreamContestCollect(
    val featureId: String,
    val count: Int,
    val contestId: Long,
    val message: String
) : Parcelable {
    /**
     * This order (String, Int, Long, String) must match createFromParcel exactly.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(featureId)
        out.writeInt(count)
        out.writeLong(contestId)
        out.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StreamContestCollect> {

            // Each !! throws NullPointerException if the parcel gives back null for featureId or
            // message.
            override fun createFromParcel(parcel: Parcel) =
                StreamContestCollect(
                    featureId = parcel.readString()!!,
                    count = parcel.readInt(),
                    contestId = parcel.readLong(),
                    message = parcel.readString()!!
                )

            override fun newArray(size: Int) = arrayOfNulls<StreamContestCollect>(size)
        }
    }
}
