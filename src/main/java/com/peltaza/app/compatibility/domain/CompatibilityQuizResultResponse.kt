/*
 * Holds a compatibility result that Gson fills by its serialized field names, and lets it pass
 * between Android components as a Parcelable. writeToParcel and CREATOR must handle the fields in
 * the same order: value, descr, common, action, then a presence flag and moreQuestionsCount.
 */
package com.peltaza.app.compatibility.domain

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

@Keep
data class CompatibilityQuizResultResponse(
    @SerializedName("value") val value: Int = 0,
    @SerializedName("descr") val descr: String? = null,
    @SerializedName("common") val common: ArrayList<String> = arrayListOf(),
    @SerializedName("action") val action: String? = null,
    @SerializedName("moreQuestionsCount") val moreQuestionsCount: Int? = null,
) : BaseModel(), Parcelable {
    companion object {
        const val ACTION_MESSAGE = "message"

        @JvmField
        val CREATOR: Parcelable.Creator<CompatibilityQuizResultResponse> =
            object : Parcelable.Creator<CompatibilityQuizResultResponse> {
                override fun createFromParcel(source: Parcel) = CompatibilityQuizResultResponse(
                    source.readInt(),
                    source.readString(),
                    source.createStringArrayList()!!,
                    source.readString(),
                    if (source.readInt() == 0) null else source.readInt(),
                )

                override fun newArray(size: Int) = arrayOfNulls<CompatibilityQuizResultResponse>(size)
            }
    }

    override fun validate(): Boolean = true

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(value)
        writeString(descr)
        writeStringList(common)
        writeString(action)
        // Writes 0 for null, or 1 followed by the value, so createFromParcel can tell a missing
        // count from a real count of 0.
        moreQuestionsCount.let {
            if (it == null) writeInt(0)
            else {
                writeInt(1)
                writeInt(it)
            }
        }
    }
}
