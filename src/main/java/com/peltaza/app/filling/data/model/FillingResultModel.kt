/*
 * Wraps a GOOD or BAD outcome as a parcelable FillingModel, with BAD as the default.
 */
package com.peltaza.app.filling.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class FillingResultModel(
    val resultType: ResultType = ResultType.BAD
) : FillingModel(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum is parcelled by its constant name, and valueOf turns it back into the constant,
        // so renaming a constant breaks parcels written earlier.
        parcel.writeString(resultType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FillingResultModel> {
            override fun createFromParcel(parcel: Parcel): FillingResultModel {
                return FillingResultModel(ResultType.valueOf(parcel.readString()!!))
            }

            override fun newArray(size: Int): Array<FillingResultModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The numeric type (GOOD is 1, BAD is 2) is separate from the ordinal and is not used when
     * parcelling.
     */
    enum class ResultType(@JvmField val type: Int) {
        GOOD(1),
        BAD(2)
    }
}
