/*
 * Icebreaker question that Gson reads from either a value or a text field, passed between Android
 * components as a Parcelable. writeToParcel and createFromParcel must keep the same order: id as a
 * Long, question as a nullable String, then number as an Int.
 */
package com.peltaza.app.feature.icebreakers.remote

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class IceBreaker(
    @SerializedName("id") var id: Long = 0L,
    @SerializedName("value", alternate = ["text"]) var question: String? = null,
    var number: Int = 0
) : Parcelable {
    companion object {
        @JvmField
        @Keep
        val CREATOR: Parcelable.Creator<IceBreaker> =
            object : Parcelable.Creator<IceBreaker> {

                //Creation order from parcel is important
                override fun createFromParcel(parcel: Parcel): IceBreaker = IceBreaker(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readInt(),
                )
                // Slots start null for the framework to fill.
                override fun newArray(size: Int): Array<IceBreaker?> = arrayOfNulls(size)
            }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(question)
        out.writeInt(number)
    }
}
