/*
 * Parcelable user whose gender is parsed from genderName whenever the object is constructed.
 */
package com.peltaza.app.kasha.data.user

import android.os.Parcelable

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class KashaUser(val id: Long = 0, val name: String = "", val genderName: String = Gender.NONE.name) : Parcelable {

    /**
     * Not written to the parcel; it is recomputed from genderName when the object is rebuilt.
     */
    @IgnoredOnParcel
    internal val gender = Gender.fromString(genderName)
}
