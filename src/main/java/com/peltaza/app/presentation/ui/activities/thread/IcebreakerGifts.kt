/*
 * Reads the stored icebreaker gifts holder as JSON from the messages preferences and returns its
 * gift list, or null.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.thread.IceBreakersGiftsHolder
import com.peltaza.app.thread.MessagesPrefs

internal fun loadIcebreakerGifts() = run {
    // Any failure while parsing is logged and turned into null instead of being thrown.
    val icebreakersGiftsHolder = try {
        MessagesPrefs.gson.fromJson(
            MessagesPrefs.sharedPreferences.getString("icebreaker_gifts_holder", ""),
            IceBreakersGiftsHolder::class.java
        )
    } catch (ex: Throwable) {
        AnalyticsLogger.logException(ex)
        null
    }
    icebreakersGiftsHolder?.icebreakerGifts
}
