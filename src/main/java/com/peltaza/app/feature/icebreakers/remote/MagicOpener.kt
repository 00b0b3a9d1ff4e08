/*
 * Opener message with an id, passed between Android components as a Parcelable. The parcel holds
 * the id as a Long, then the message as a String, and both are read back in that order.
 */
package com.peltaza.app.feature.icebreakers.remote

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class MagicOpener(val id: Long, val message: String) : Parcelable {
    companion object {
        @JvmField
        @Keep
        val CREATOR: Parcelable.Creator<MagicOpener> =
            object : Parcelable.Creator<MagicOpener> {

                //Creation order from parcel is important
                override fun createFromParcel(parcel: Parcel): MagicOpener = MagicOpener(
                    parcel.readLong(),
                    parcel.readString()!!,
                )

                override fun newArray(size: Int): Array<MagicOpener?> = arrayOfNulls(size)
            }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(message)
    }
}
