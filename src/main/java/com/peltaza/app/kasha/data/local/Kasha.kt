/*
 * Holds a set of display settings (close-button opacity, delay and gravity, auto-close, skippable,
 * loader type, free-form JSON content, bundles and an upsale) and carries them between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and
 * createFromParcel must read them back in exactly that order. Content travels as a JSON string and
 * is parsed back on read. mapContent turns that JSON into a typed content class through Gson.
 */
package com.peltaza.app.kasha.data.local

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.parsing.GsonProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser

@Keep
data class Kasha(
    override val type: String = "",
    override val closeBtnOpacity: Float = 1f,
    override val showCloseWhenBuy: Boolean = false,
    override val closeBtnDelay: Long = 0,
    override val closeGravity: Int = 0,
    override val autoClose: Boolean = true,
    override val skippable: Boolean = true,
    override val loaderType: Int = 0,
    override val content: JsonObject = JsonObject(),
    override val bundleList: List<Bundle> = emptyList(),
    val upsale: Upsale = Upsale(),
) : Base, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(type)
            writeFloat(closeBtnOpacity)
            // Booleans are written as 1 or 0, and the reader treats any non-zero int as true.
            writeInt(if (showCloseWhenBuy) 1 else 0)
            writeLong(closeBtnDelay)
            writeInt(closeGravity)
            writeInt(if (autoClose) 1 else 0)
            writeInt(if (skippable) 1 else 0)
            writeInt(loaderType)
            // Content is stored as its JSON string form
            writeString(content.toString())
            // The size goes first so the reader knows how many Bundle entries follow; for example,
            // 2 is followed by two Bundles.
            writeInt(bundleList.size)
            bundleList.forEach { bundle -> bundle.writeToParcel(parcel, flags) }
            upsale.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<Kasha> {
        /**
         * Each read mirrors a write in writeToParcel, and any change in order shifts every later
         * field.
         */
        override fun createFromParcel(parcel: Parcel): Kasha {
            val type = parcel.readString() ?: ""
            val closeBtnOpacity = parcel.readFloat()
            val showCloseWhenBuy = parcel.readInt() != 0
            val closeBtnDelay = parcel.readLong()
            val closeGravity = parcel.readInt()
            val autoClose = parcel.readInt() != 0
            val skippable = parcel.readInt() != 0
            val loaderType = parcel.readInt()

            // Unparsable content is logged and replaced by an empty object
            val content = runCatching {
                // The string is consumed before parsing, so even when parsing fails the later
                // reads stay aligned.
                val jsonString = parcel.readString()
                JsonParser.parseString(jsonString).asJsonObject
            }.onFailure { e -> AnalyticsLogger.logException(e) }.getOrNull() ?: JsonObject()
            // This count is the size written before the bundles, and each element is rebuilt in
            // sequence by Bundle.CREATOR.
            val bundleList = List(parcel.readInt()) { Bundle.CREATOR.createFromParcel(parcel) }
            val upsale = Upsale.CREATOR.createFromParcel(parcel)

            return Kasha(
                type,
                closeBtnOpacity,
                showCloseWhenBuy,
                closeBtnDelay,
                closeGravity,
                autoClose,
                skippable,
                loaderType,
                content,
                bundleList,
                upsale
            )
        }

        override fun newArray(size: Int): Array<Kasha?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns true only for these two exact, case-sensitive type strings.
     */
    fun isNeedInfoWhiteTheme(): Boolean {
        return type == "motion" ||
                type == "upsaleDoubleButton"
    }

    /**
     * Content is turned back into a string and Gson builds T from it, so callers write
     * mapContent<SomeContent>().
     */
    inline fun <reified T : BaseContent> mapContent(): T = GsonProvider.gson.fromJson(content.toString(), T::class.java)

}
