/*
 * Parcelable id, key and value record, with parcel code generated by Parcelize.
 */
package com.peltaza.app.data.model.pojo.utility

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Counters(val id: Int, val key: String, val value: Int) :
    Parcelable
