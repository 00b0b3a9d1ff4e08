/*
 * Carries a call target's details between Android components as a Parcelable. createFromParcel
 * must read fields in exactly the order writeToParcel writes them.
 */
package com.peltaza.app.videocall.entity

import android.os.Parcel
import android.os.Parcelable

data class Receiver(
  val userName: String,
  val userId: Long,
  val imageUrl: String,
  val channelId: String? = null,
  val forceAnswer: Boolean = false
) : Parcelable {
  override fun writeToParcel(
    parcel: Parcel,
    flags: Int
  ) {
    parcel.writeString(userName)
    parcel.writeLong(userId)
    parcel.writeString(imageUrl)
    parcel.writeString(channelId)
    // Boolean is stored as an int; reading treats any nonzero value as true.
    parcel.writeInt(if (forceAnswer) 1 else 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Receiver> {
    override fun createFromParcel(parcel: Parcel): Receiver = with(parcel) {
      return Receiver(
          readString()!!,
          readLong(),
          readString()!!,
          readString(),
          readInt() != 0
      )
    }

    override fun newArray(size: Int): Array<Receiver?> = arrayOfNulls(size)
  }
}
