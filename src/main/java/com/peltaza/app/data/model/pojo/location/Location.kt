/*
 * Holds an address (zip, country, city, street) and a coordinate pair that Gson fills from
 * matching JSON keys, plus a distance value that callers can set. getLatLng turns the coordinates
 * into a Maps LatLng. The Parcel round trip covers only latitude, longitude and distance, in that
 * order, so a copy rebuilt through CREATOR has null address strings.
 */
package com.peltaza.app.data.model.pojo.location

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

class Location() : Parcelable {

    @SerializedName("zip")
    @Keep
    var zip: String? = null
        /**
         * Only this class and reflection-based parsers such as Gson can set the address fields;
         * other code can only read them.
         */
        private set

    @SerializedName("country")
    @Keep
    var country: String? = null
        private set

    @SerializedName("city")
    @Keep
    var city: String? = null
        private set

    @SerializedName("street")
    @Keep
    var street: String? = null
        private set

    @SerializedName("latitude")
    @Keep
    var latitude: Double = 0.0

    @SerializedName("longitude")
    @Keep
    var longitude: Double = 0.0

    var distance = 0f

    /**
     * Builds a new LatLng on each call; a Location whose coordinates were never set gives 0.0,
     * 0.0.
     */
    fun getLatLng(): LatLng {
        return LatLng(latitude, longitude)
    }

    constructor(parcel: Parcel) : this() {
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()
        distance = parcel.readFloat()
    }

    override fun toString(): String {
        return "Location{" +
                "zip = '" + zip + '\'' +
                ",country = '" + country + '\'' +
                ",city = '" + city + '\'' +
                ",street = '" + street + '\'' +
                ",latitude = '" + latitude + '\'' +
                ",longitude = '" + longitude + '\'' +
                "}"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeFloat(distance)
    }

    companion object CREATOR : Parcelable.Creator<Location> {
        override fun createFromParcel(parcel: Parcel): Location {
            return Location(parcel)
        }

        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }
}
