package com.peltaza.app.liveconnect.data

import android.content.SharedPreferences

/**
 * Holds one process-wide SharedPreferences, which must be assigned before any read.
 */
object LiveConnectPrefs {
    lateinit var sharedPreferences: SharedPreferences
}
