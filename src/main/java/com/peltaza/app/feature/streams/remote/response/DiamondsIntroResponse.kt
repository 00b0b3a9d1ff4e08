/*
 * Carries the server's diamonds intro flag and a list of intro cards, read from JSON by Gson using
 * the SerializedName keys and passed between Android components as a Parcelable. writeToParcel
 * writes the flag as an int, then the item count, then each item's fields. The CREATOR reads them
 * back in exactly that order, so any change to one side must be made to the other. Each
 * DiamondsIntroItem follows the same pattern for its title, subtitle and image strings.
 */
package com.peltaza.app.feature.streams.remote.response

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class DiamondsIntroResponse(
    @SerializedName("showDiamondsIntro")
    val showDiamondsIntro: Boolean = false,

    @SerializedName("items")
    val items: List<DiamondsIntroItem> = listOf()
) : BaseModel(), Parcelable {
    /**
     * Accepts every instance, including one with an empty item list.
     */
    override fun validate(): Boolean {
        return true
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The count is written before the items so the reader knows how many to read. For example, two
     * items give the flag int, then the int 2, then six strings.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (showDiamondsIntro) 1 else 0)
        out.writeInt(items.size)
        items.forEach { item ->
            item.writeToParcel(out, flags)
        }
    }


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DiamondsIntroResponse> = object : Parcelable.Creator<DiamondsIntroResponse> {
            override fun createFromParcel(parcel: Parcel): DiamondsIntroResponse {
                // Any nonzero int reads as true, which matches the 1 or 0 written above.
                val showDiamondsIntro = parcel.readInt() != 0
                val items = mutableListOf<DiamondsIntroItem>()
                // Uses the size written in writeToParcel as the loop count; a count of zero yields
                // an empty list.
                repeat(parcel.readInt()) {
                    items.add(DiamondsIntroItem.CREATOR.createFromParcel(parcel))
                }
                return DiamondsIntroResponse(showDiamondsIntro, items)
            }

            override fun newArray(size: Int): Array<DiamondsIntroResponse?> {
                return arrayOfNulls(size)
            }
        }
    }


    @Keep
    class DiamondsIntroItem(
        @SerializedName("title")
        val title: String,
        @SerializedName("subTitle")
        val subTitle: String,
        @SerializedName("imageSrc")
        val image: String
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(title)
            out.writeString(subTitle)
            out.writeString(image)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<DiamondsIntroItem> = object : Parcelable.Creator<DiamondsIntroItem> {
                // Reads the three strings in the order writeToParcel wrote them. The !! throws if
                // a slot holds null, because the fields are non-null.
                override fun createFromParcel(parcel: Parcel): DiamondsIntroItem {
                    return DiamondsIntroItem(
                        title = parcel.readString()!!,
                        subTitle = parcel.readString()!!,
                        image = parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<DiamondsIntroItem?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

}
