/*
 * Holds two image strings named light and dark and parcels them as two strings, light first.
 * DynamicSheetData embeds this layout by calling writeToParcel and CREATOR.createFromParcel
 * directly, so changing the field order here also changes the parent's layout.
 */
package com.peltaza.app.bottomsheet.entity

import android.os.Parcel
import android.os.Parcelable

data class ImageData(
    val light: String,
    val dark: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(light)
        out.writeString(dark)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageData> =
            object : Parcelable.Creator<ImageData> {
                // Both strings must be non-null; checkNotNull throws IllegalStateException
                // otherwise.
                override fun createFromParcel(parcel: Parcel): ImageData {
                    return ImageData(
                        light = checkNotNull(parcel.readString()),
                        dark = checkNotNull(parcel.readString()),
                    )
                }

                override fun newArray(size: Int): Array<ImageData?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
