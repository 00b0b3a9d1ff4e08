/*
 * Holds a social account name and whether it is shown, read from JSON by Gson and passed between
 * components as a Parcel. The visibility flag is written as 1 or 0 and the nullable name as a
 * string. createFromParcel reads them back in that same order.
 */
package com.peltaza.app.common.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class SocialAccount(
    @SerializedName("isVisible") val isVisible: Boolean = false,
    @SerializedName("accountName") var accountName: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(if (isVisible) 1 else 0)
            writeString(accountName)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SocialAccount> =
            object : Parcelable.Creator<SocialAccount> {
                override fun createFromParcel(parcel: Parcel) = SocialAccount(
                    parcel.readInt() != 0,
                    parcel.readString(),
                )

                override fun newArray(size: Int) = arrayOfNulls<SocialAccount?>(size)
            }
    }
}
