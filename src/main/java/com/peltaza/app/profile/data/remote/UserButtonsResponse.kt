/*
 * Holds five nullable button strings from the profile's buttons block and makes them Parcelable.
 * Writing and reading use one fixed order: like, thread, unblur, videoCall, majorCrush.
 * createFromParcel passes the values to the constructor by position, so adding or reordering a
 * property means changing both methods together.
 */
package com.peltaza.app.profile.data.remote

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class UserButtonsResponse(
    @SerializedName("like")
    var like: String?,
    @SerializedName("thread")
    var thread: String?,
    @SerializedName("unblur")
    var unblur: String?,
    @SerializedName("videoCall")
    val videoCall: String?,
    @SerializedName("majorCrush")
    val majorCrush: String?
): Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString accepts null, so a missing button value survives the round trip as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(like)
        parcel.writeString(thread)
        parcel.writeString(unblur)
        parcel.writeString(videoCall)
        parcel.writeString(majorCrush)
    }
    companion object CREATOR: Parcelable.Creator<UserButtonsResponse> {
        override fun createFromParcel(parcel: Parcel): UserButtonsResponse {
            return UserButtonsResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<UserButtonsResponse?> {
            return arrayOfNulls(size)
        }

    }
}
