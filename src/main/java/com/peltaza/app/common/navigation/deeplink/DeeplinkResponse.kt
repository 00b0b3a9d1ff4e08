/*
 * Pairs an optional key with a Uri and parcels both, the key first and then the Uri as a nested
 * Parcelable; asString and asUri return the Uri as text or as an object.
 */
package com.peltaza.app.common.navigation.deeplink

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class DeeplinkResponse(val key: String?, val uri: Uri): Parcelable {
    fun asString(): String {
        return uri.toString()
    }
    fun asUri(): Uri {
        return uri
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeParcelable(uri, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeeplinkResponse> {
        override fun createFromParcel(parcel: Parcel): DeeplinkResponse {
            return DeeplinkResponse(
                parcel.readString(),
                parcel.readParcelable<Uri>(DeeplinkResponse::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<DeeplinkResponse?> {
            return arrayOfNulls(size)
        }
    }
}
