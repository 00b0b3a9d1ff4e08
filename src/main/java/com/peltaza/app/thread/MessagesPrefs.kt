/*
 * Stores message data in the private "messages" SharedPreferences file. At present it stores the
 * icebreaker gifts holder as a JSON string under one key. init must run first because it sets both
 * lateinit fields. Write failures are sent to AnalyticsLogger rather than thrown.
 */
package com.peltaza.app.thread

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.ui.locale.LocaleHelper
import com.google.gson.Gson

object MessagesPrefs {

    val gson: Gson = GsonProvider.gson

    lateinit var sharedPreferences: SharedPreferences
    lateinit var localeHelper: LocaleHelper

    fun init(context: Context) {
        sharedPreferences = context
            .getSharedPreferences("messages", Context.MODE_PRIVATE)
        localeHelper = LocaleHelper(context)
    }

    //region ICEBREAKER GIFTS

    fun setIceBreakerGiftsHolder(icebreakersGiftsHolders: IceBreakersGiftsHolder) {
        // The catch also covers a call made before init, so the uninitialized-property error is
        // logged instead of crashing the app.
        try {
            // edit without commit = true applies the change, so the write finishes in the
            // background.
            sharedPreferences.edit {
                putString("icebreaker_gifts_holder", gson.toJson(icebreakersGiftsHolders))
            }
        } catch (e: Throwable) {
            AnalyticsLogger.logException(e)
        }
    }
    //endregion
}
