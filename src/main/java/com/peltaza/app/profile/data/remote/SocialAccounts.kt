/*
 * Carries the snap and instagram accounts decoded from JSON and makes them Parcelable. The Parcel
 * stores no field names, so writeToParcel and createFromParcel must keep the same order, with snap
 * first and then instagram.
 */
package com.peltaza.app.profile.data.remote

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.data.model.SocialAccount
import com.google.gson.annotations.SerializedName

@Keep
class SocialAccounts(
    @SerializedName("snap") var snap: SocialAccount? = null , @SerializedName("instagram")
    var instagram: SocialAccount? = null
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    /**
     * writeParcelable accepts null, so an absent account reads back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(snap, flags)
        parcel.writeParcelable(instagram, flags)
    }

    /**
     * Naming the companion CREATOR makes Kotlin expose the static CREATOR field that the
     * Parcelable mechanism looks up.
     */
    companion object CREATOR : Parcelable.Creator<SocialAccounts> {
        override fun createFromParcel(parcel: Parcel): SocialAccounts {
            // This class's loader is passed so the nested SocialAccount objects can be resolved
            // when they are read.
            return SocialAccounts(
                parcel.readParcelable(SocialAccounts::class.java.classLoader),
                parcel.readParcelable(SocialAccounts::class.java.classLoader),
            )
        }

        override fun newArray(size: Int): Array<SocialAccounts?> {
            return arrayOfNulls(size)
        }
    }
}
