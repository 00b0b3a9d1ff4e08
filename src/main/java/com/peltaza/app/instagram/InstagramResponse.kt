/*
 * Holds the username and image list that Gson parses from the server's "username" and "images"
 * keys. It also writes itself into a Parcel by hand, so writeToParcel and CREATOR must handle the
 * fields in the same order.
 */
package com.peltaza.app.instagram

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class InstagramResponse(

	@SerializedName("username")
	val displayName: String,

	@SerializedName("images")

	val images: List<InstagramImage>
) : BaseModel(), Parcelable {

	override fun validate() = true

	override fun describeContents() = 0

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(displayName)
		// The count goes before the images so that createFromParcel knows how many InstagramImage
		// entries to read back.
		out.writeInt(images.size)
		for (image in images) {
			image.writeToParcel(out, flags)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<InstagramResponse> = object : Parcelable.Creator<InstagramResponse> {
			override fun createFromParcel(parcel: Parcel): InstagramResponse {
				val displayName = parcel.readString()!!
				val count = parcel.readInt()
				val images = ArrayList<InstagramImage>(count)
				for (i in 0 until count) {
					images.add(InstagramImage.CREATOR.createFromParcel(parcel))
				}
				return InstagramResponse(displayName, images)
			}

			override fun newArray(size: Int): Array<InstagramResponse?> = arrayOfNulls(size)
		}
	}
}
