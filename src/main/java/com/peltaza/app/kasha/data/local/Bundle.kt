/*
 * Holds a bundle's key, type, order, price, trial flag and two JSON objects, and makes it
 * Parcelable. writeToParcel writes the seven fields in a fixed order, and the private constructor,
 * reached through CREATOR, reads them back in that same order, so the two must change together.
 * Each JSON object travels as its string form and is parsed again on read.
 */
package com.peltaza.app.kasha.data.local

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.AnalyticsLogger
import com.google.gson.JsonObject
import com.google.gson.JsonParser

@Keep
data class Bundle(
    val key: String = "",
    val type: String = "",
    val order: Int = 0,
    val price: Double = 0.0,
    val trial: Boolean = false,
    val content: JsonObject = JsonObject(),
    val disclaimer: JsonObject = JsonObject()
) : Parcelable {
    /**
     * A null key or type string throws a NullPointerException, but unparsable or non-object JSON
     * is only logged and replaced by an empty object.
     */
    private constructor(inParcel: Parcel) : this(
        key = inParcel.readString()!!,
        type = inParcel.readString()!!,
        order = inParcel.readInt(),
        price = inParcel.readDouble(),
        trial = inParcel.readInt() != 0,
        content = kotlin.runCatching {
            JsonParser.parseString(inParcel.readString()).asJsonObject
        }.onFailure(AnalyticsLogger::logException).getOrNull() ?: JsonObject(),
        disclaimer = kotlin.runCatching {
            JsonParser.parseString(inParcel.readString()).asJsonObject
        }.onFailure(AnalyticsLogger::logException).getOrNull() ?: JsonObject()
    )

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(key)
        writeString(type)
        writeInt(order)
        writeDouble(price)
        // The flag is stored as 1 or 0, and the reader treats any nonzero int as true.
        writeInt(if (trial) 1 else 0)
        writeString(content.toString())
        writeString(disclaimer.toString())
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Bundle> {
            override fun createFromParcel(src: Parcel) = Bundle(src)
            override fun newArray(size: Int) = arrayOfNulls<Bundle>(size)
        }
    }

}
