/*
 * Holds one app-wide SharedPreferences that must be assigned before anything reads it.
 */
package com.peltaza.app.common.owner

import android.content.SharedPreferences

object OwnerPrefs {
    lateinit var sharedPreferences: SharedPreferences
}
