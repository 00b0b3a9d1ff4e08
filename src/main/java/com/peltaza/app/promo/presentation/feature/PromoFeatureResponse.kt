/*
 * Holds a promo feature payload whose fields Gson fills from the JSON keys named in
 * SerializedName, and lets it pass between Android components through a Parcel. The private parcel
 * constructor must read in exactly the order writeToParcel writes: six strings, then a presence
 * flag, a count and the entries for sections, then the same for buttons. Sections are written
 * inline through Section.writeToParcel, while buttons go through writeParcelable, which also
 * records each entry's class.
 */
package com.peltaza.app.promo.presentation.feature

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.bottomsheet.remote.DynamicButtonResponse
import com.google.gson.annotations.SerializedName

@Keep
data class PromoFeatureResponse(
    @SerializedName("featureName") val featureName: String?,
    @SerializedName("descr") val descr: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("icon") val icon: String?,
    @SerializedName("lottie") val lottie: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("sections") val sections: ArrayList<Section>?,
    @SerializedName("buttons") val buttons: List<DynamicButtonResponse>?
): Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) {
            // Reached only after a nonzero presence flag, so a null list and an empty list both
            // survive the round trip. The count sizes the list, and each Section is read inline
            // with no class header, mirroring writeToParcel.
            val size = parcel.readInt()
            val sectionList = ArrayList<Section>(size)
            repeat(size) {
                sectionList.add(Section.createFromParcel(parcel))
            }
            sectionList
        } else null,
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            val buttonList = ArrayList<DynamicButtonResponse?>(size)
            repeat(size) {
                // readParcelable reads the class name that writeParcelable stored and uses this
                // class's loader to resolve it; an entry written as null comes back as null.
                val button = parcel.readParcelable<DynamicButtonResponse>(
                    PromoFeatureResponse::class.java.classLoader
                )
                buttonList.add(button)
            }
            // Entries are stored as read, null ones included
            @Suppress("UNCHECKED_CAST")
            buttonList as List<DynamicButtonResponse>
        }else null
    )

    /**
     * Zero because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any change to field order here must be made identically in the private parcel constructor,
     * or every later field is read out of place.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {

            parcel.writeString(featureName)
            parcel.writeString(descr)
            parcel.writeString(title)
            parcel.writeString(icon)
            parcel.writeString(lottie)
            parcel.writeString(image)
            // A null list writes only 0; otherwise 1, the size, then the entries. For example, two
            // sections write 1, 2, then four strings.
            if (sections == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(sections.size)
                sections.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
            if (buttons == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(buttons.size)
                buttons.forEach {
                    // Unlike sections, each button is preceded by its class name, which is why the
                    // constructor reads it with readParcelable rather than a Creator directly.
                    parcel.writeParcelable(it, flags)
                }
            }
    }

    /**
     * Written and read as two bare strings, title then text, so the outer class can embed it
     * without a header.
     */
    @Keep
    data class Section(
        @SerializedName("title") val title: String?,
        @SerializedName("text") val text: String?
    ): Parcelable {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(title)
                parcel.writeString(text)
        }

        companion object CREATOR : Parcelable.Creator<Section> {
            override fun createFromParcel(parcel: Parcel): Section = Section(
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<Section?> = arrayOfNulls(size)
        }
    }

    /**
     * Its CREATOR reads the three strings back in the same order writeToParcel writes them.
     */
    @Keep
    data class Button(
        @SerializedName("label") val label: String?,
        @SerializedName("deepLink") val deepLink: String?,
        @SerializedName("externalLink") val externalLink: String?
    ): Parcelable {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(label)
                writeString(deepLink)
                writeString(externalLink)
            }
        }
        companion object CREATOR: Parcelable.Creator<Button> {
            override fun createFromParcel(parcel: Parcel): Button {
                return with(parcel) {
                    Button(
                        readString(),
                        readString(),
                        readString()
                    )
                }
            }
            override fun newArray(size: Int): Array<Button?> = arrayOfNulls(size)
        }
    }

    /**
     * Android looks up the Parcelable.Creator through the CREATOR field, and this one delegates to
     * the private parcel constructor.
     */
    companion object CREATOR: Parcelable.Creator<PromoFeatureResponse> {
        override fun createFromParcel(parcel: Parcel): PromoFeatureResponse = PromoFeatureResponse(parcel)
        override fun newArray(size: Int): Array<PromoFeatureResponse?> = arrayOfNulls(size)

    }
}
