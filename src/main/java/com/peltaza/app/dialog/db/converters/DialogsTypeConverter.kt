package com.peltaza.app.dialog.db.converters

import androidx.room.TypeConverter
import com.peltaza.app.dialog.db.entity.DialogEntityBadges
import com.google.gson.Gson

/** Stores a dialog's badges as JSON in its badgeEntity column; a missing value stays null. */
class DialogsTypeConverter {
    @JvmField
    val gson = Gson()

    @TypeConverter
    fun fromBlurredDialogBadges(badges: DialogEntityBadges?): String? =
        badges?.let { gson.toJson(it, DialogEntityBadges::class.java) }

    @TypeConverter
    fun toBlurredDialogBadges(json: String?): DialogEntityBadges? =
        json?.let { gson.fromJson(it, DialogEntityBadges::class.java) }
}
