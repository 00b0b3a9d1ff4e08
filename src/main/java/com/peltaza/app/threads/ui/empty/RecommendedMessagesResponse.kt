/*
 * Carries a typed server payload whose data stays as raw JSON, and lets it pass between Android
 * components as a Parcelable. The type codes in the companion decide validity: only icebreaker,
 * question or answer with non-null data counts as valid. Writing and reading must keep the same
 * field order: a flag int, the type if present, then the JSON text.
 */
package com.peltaza.app.threads.ui.empty

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName

@Keep
class RecommendedMessagesResponse(@SerializedName("type") val type: Int?, @SerializedName("data") val data: JsonElement? =  null) : Parcelable {

    companion object {
        const val ICEBREAKER = 1
        const val QUESTION = 2
        const val ANSWER = 3
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecommendedMessagesResponse> {
            override fun createFromParcel(parcel: Parcel): RecommendedMessagesResponse {
                // Reads in writeToParcel's order; a 0 flag means no type int follows, so the
                // second readInt only runs when the flag is non-zero.
                return RecommendedMessagesResponse(
                    parcel.run { if (readInt() == 0) null else readInt() },
                    parcel.readString()?.let(JsonParser::parseString)
                )
            }

            override fun newArray(size: Int): Array<RecommendedMessagesResponse?> = arrayOfNulls(size)
        }
    }

    val isValid: Boolean
        get() {
            return when (type) {
                ICEBREAKER, QUESTION, ANSWER -> data != null
                else -> false
            }
        }

    override fun toString(): String {
        return "RecommendedMessagesResponse(type=$type, data=$data)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        if (type == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(type)
        }
        // JsonElement is not Parcelable, so data is sent as its JSON text; null stays null.
        writeString(data?.toString())
    }
}
