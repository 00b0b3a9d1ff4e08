/*
 * Holds profile data that Gson fills from the JSON keys named in each SerializedName, and carries
 * it between Android components as a Parcelable. The parcel constructor reads fields in exactly
 * the order writeToParcel writes them, and CREATOR routes unparceling through that constructor.
 * Birthday is kept in seconds but read out in milliseconds, so the parcel code scales it back
 * before writing.
 */
package com.peltaza.app.data.model.pojo.profile

import android.os.Parcel
import android.os.Parcelable
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Response pojo for profile data.
 */
class ProfileResponse : BaseModel, Parcelable {

    @SerializedName("birthday")
    var birthday: Long = 0

        get() {
            // Scales the stored seconds to milliseconds, e.g. a stored 86400 is returned as
            // 86400000.
            return field * 1000
        }
    @SerializedName("photos")
    var photos: List<Photo> = mutableListOf()

    @SerializedName("friends")
    var mutualFriend: List<MutualFriend> = mutableListOf()

    @SerializedName("name")
    var name: String? = null

    @SerializedName("photo")
    var photo: String? = null

    @SerializedName("online")
    var isOnline: Boolean = false

    @SerializedName("location")
    var location: String? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("age")
    var age: Int = 0

    @SerializedName("info")
    var info: Info? = null

    override fun validate(): Boolean {
        return true
    }

    constructor() {

    }

    constructor(parcel: Parcel) : this() {
        // Reads must follow the exact order of writeToParcel.
        name = parcel.readString()
        photo = parcel.readString()
        // Pairs with the 1-or-0 byte written in writeToParcel; any nonzero byte reads as true.
        isOnline = parcel.readByte() != 0.toByte()
        location = parcel.readString()
        id = parcel.readString()
        age = parcel.readInt()
        info = parcel.readParcelable(Info::class.java.classLoader)
        birthday = parcel.readLong()
        // Fills a fresh list using Photo's class loader, so the element classes resolve when
        // unparceling.
        photos = mutableListOf<Photo>().also { parcel.readList(it, Photo::class.java.classLoader) }
        mutualFriend = mutableListOf<MutualFriend>().also { parcel.readList(it, MutualFriend::class.java.classLoader) }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(photo)
        parcel.writeByte(if (isOnline) 1 else 0)
        parcel.writeString(location)
        parcel.writeString(id)
        parcel.writeInt(age)
        parcel.writeParcelable(info, flags)
        // The getter returns milliseconds; the stored value is in seconds.
        parcel.writeLong(birthday / 1000)
        parcel.writeList(photos)
        parcel.writeList(mutualFriend)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProfileResponse> {
        override fun createFromParcel(parcel: Parcel): ProfileResponse {
            return ProfileResponse(parcel)
        }

        override fun newArray(size: Int): Array<ProfileResponse?> {
            return arrayOfNulls(size)
        }
    }
}
