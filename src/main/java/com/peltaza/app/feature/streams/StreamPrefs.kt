/*
 * Writes stream flags and counters into one shared SharedPreferences instance, each setter saving
 * a single key asynchronously through apply(). sharedPreferences must be assigned before any
 * setter runs, or the lateinit access throws.
 */
package com.peltaza.app.feature.streams

import android.annotation.SuppressLint
import android.content.SharedPreferences

object StreamPrefs {
    lateinit var sharedPreferences: SharedPreferences

    /**
     * Held in memory only; nothing here writes it to sharedPreferences.
     */
    var sessionStreams: Int = 0

    fun setCommentsSend(count: Int) {
        val editor = sharedPreferences.edit()
        editor.putInt("commentsSendCount", count)
        editor.apply()
    }

    @SuppressLint("UseKtx")
    fun setLimitForJoinMessage(limit: Int) {
        sharedPreferences.edit().putInt("limitForJoinMessage", limit).apply()
    }

    fun setPipInsteadOfClose(value: Boolean) {
        sharedPreferences.edit().putBoolean("pipInsteadOfClose", value).apply()
    }

    fun setShouldShowRulesScreen(value: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean("shouldShowRules", value)
        editor.apply()
    }

    fun setShowIceBreakers(value: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean("showIceBreakers", value)
        editor.apply()
    }
}
