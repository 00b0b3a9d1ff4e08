/*
 * Describes an upsale screen's close-button, loader and bundle settings plus free-form JSON
 * content, and makes it Parcelable so it can be passed through Android parcels. writeToParcel and
 * the Parcel constructor must stay mirror images, because a parcel has no field names and is read
 * back purely by position.
 */
package com.peltaza.app.kasha.data.local

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.AnalyticsLogger
import com.google.gson.JsonObject
import com.google.gson.JsonParser

@Keep
data class Upsale(
    override val type: String = "",
    override val closeBtnOpacity: Float = 1F,
    override val showCloseWhenBuy: Boolean = false,
    override val closeBtnDelay: Long = 0L,
    override val autoClose: Boolean = true,
    override val skippable: Boolean = true,
    override val loaderType: Int = 0,
    override val content: JsonObject = JsonObject(),
    override val bundleList: List<Bundle> = listOf(),
    override val closeGravity: Int = 0,
) : Base, Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them, and any change to one side must
     * be copied to the other. A null type string makes the non-null assertion throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readInt() != 0,
        parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt(),
        kotlin.runCatching {
            // If the stored JSON text cannot be parsed as an object, the error is logged and
            // content becomes an empty JsonObject, so unmarshalling continues.
            JsonParser.parseString(parcel.readString()).asJsonObject
        }.getOrElse {
            AnalyticsLogger.logException(it)
            JsonObject()
        },
        mutableListOf<Bundle>().apply {
            // The count written before the bundles tells how many Bundle records follow. For
            // example, a count of 2 reads two Bundles before closeGravity.
            repeat(parcel.readInt()) {
                this.add(Bundle.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readInt(),
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeFloat(closeBtnOpacity)
        out.writeInt(if (showCloseWhenBuy) 1 else 0)
        out.writeLong(closeBtnDelay)
        out.writeInt(if (autoClose) 1 else 0)
        out.writeInt(if (skippable) 1 else 0)
        out.writeInt(loaderType)
        // content is stored as JSON text because JsonObject cannot be written to a parcel
        // directly.
        out.writeString(content.toString())
        out.writeInt(bundleList.size)
        for (bundle in bundleList) {
            bundle.writeToParcel(out, flags)
        }
        out.writeInt(closeGravity)
    }

    companion object CREATOR : Parcelable.Creator<Upsale> {
        override fun createFromParcel(parcel: Parcel): Upsale {
            return Upsale(parcel)
        }

        override fun newArray(size: Int): Array<Upsale?> {
            return arrayOfNulls(size)
        }
    }
}
