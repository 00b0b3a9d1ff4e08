/*
 * Holds the server's answer to a like, made of a success flag, a showTrial number, a reason string
 * and an optional expiry timestamp, and carries it through a Parcel. writeToParcel and
 * createFromParcel must keep the same order: success as an int, then showTrial, then reason, then
 * a presence flag before expireTs.
 */
package com.peltaza.app.data.model.pojo.finder

import android.os.Parcel
import android.os.Parcelable
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

data class SympathyLikeResponse(
    @SerializedName("success")
    var isSuccess : Boolean,
    @SerializedName("showTrial")
    var showTrial : Int = 0,
    @SerializedName("reason")
    var reason : String = "",
    @SerializedName("expireTs")
    var expireTs: Long? = null
) : BaseModel(), Parcelable {
    companion object {
        const val REASON_LIKE_LIMIT = "likes_limit"

        @JvmField
        val CREATOR: Parcelable.Creator<SympathyLikeResponse> = object : Parcelable.Creator<SympathyLikeResponse> {
            // The !! on reason holds only for parcels that writeToParcel produced, since it always
            // writes the non-null reason property.
            override fun createFromParcel(parcel: Parcel): SympathyLikeResponse {
                return SympathyLikeResponse(
                    isSuccess = parcel.readInt() != 0,
                    showTrial = parcel.readInt(),
                    reason = parcel.readString()!!,
                    expireTs = if (parcel.readInt() == 0) null else parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<SympathyLikeResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun toString() =
        "SympathyLikeResponse(isSuccess=$isSuccess, showTrial=$showTrial, reason='$reason', expireTs=$expireTs)"

    /**
     * Reports valid whatever the server sent.
     */
    override fun validate(): Boolean = true

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isSuccess) 1 else 0)
        parcel.writeInt(showTrial)
        parcel.writeString(reason)
        expireTs?.let { timestamp ->
            parcel.writeInt(1)
            parcel.writeLong(timestamp)
        } ?: parcel.writeInt(0)
    }
}
