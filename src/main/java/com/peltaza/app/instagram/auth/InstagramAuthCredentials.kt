/*
 * Carries an auth URL and a redirect URL between Android components as a Parcelable, writing and
 * reading the two strings in the same order.
 */
package com.peltaza.app.instagram.auth

import android.os.Parcel
import android.os.Parcelable

data class InstagramAuthCredentials(
  @JvmField val authUrl: String,
  @JvmField val redirectUrl: String) : Parcelable {

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(authUrl)
    out.writeString(redirectUrl)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<InstagramAuthCredentials> = object : Parcelable.Creator<InstagramAuthCredentials> {
      override fun createFromParcel(parcel: Parcel): InstagramAuthCredentials {
        // The reads follow the order used in writeToParcel, and !! throws if the parcel holds a
        // null string.
        return InstagramAuthCredentials(
          parcel.readString()!!,
          parcel.readString()!!
        )
      }

      override fun newArray(size: Int): Array<InstagramAuthCredentials?> = arrayOfNulls(size)
    }
  }
}
