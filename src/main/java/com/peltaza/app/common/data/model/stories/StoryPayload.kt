/*
 * Carries a nullable story caption that can be passed between Android components through a Parcel.
 */
package com.peltaza.app.common.data.model.stories

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class StoryPayload (
  val caption: String?
) : Parcelable {

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flag: Int) {
    out.writeString(caption)
  }

  companion object {

    @JvmField val CREATOR: Parcelable.Creator<StoryPayload> = object : Parcelable.Creator<StoryPayload> {

      // Reads back the one string that writeToParcel wrote, so a null caption comes back as null.
      override fun createFromParcel(parcel: Parcel) = StoryPayload(parcel.readString())

      override fun newArray(size: Int) = arrayOfNulls<StoryPayload?>(size)

    }

  }

}
