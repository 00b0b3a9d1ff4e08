/*
 * Response wrapping a new thread, read by Gson from msg, plus a showTrial value, and writable to a
 * Parcel. writeToParcel and CREATOR must keep the same field order: thread first, then showTrial.
 */
package com.peltaza.app.data.model.pojo.thread

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class NewThreadResponse(
    @SerializedName("msg")
    var thread : Thread?= null,
    var showTrial :Int = 0
):BaseModel(), Parcelable {
    /**
     * Accepts every response, including one with a null thread.
     */
    override fun validate(): Boolean {
        return true
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(thread, flags)
        out.writeInt(showTrial)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewThreadResponse> = object : Parcelable.Creator<NewThreadResponse> {
                // Reads in write order; the thread is loaded with this class's loader.
                override fun createFromParcel(parcel: Parcel) = NewThreadResponse(
                    parcel.readParcelable<Thread>(NewThreadResponse::class.java.classLoader),
                    parcel.readInt()
                )

                override fun newArray(size: Int): Array<NewThreadResponse?> = arrayOfNulls(size)
        }
    }
}
