/*
 * Keeps process-wide experience preferences alongside the shared Gson instance.
 */
package com.peltaza.app.experienceV2.data

import android.content.SharedPreferences
import com.peltaza.app.common.parsing.GsonProvider
import com.google.gson.Gson

object ExperiencePrefs {
    /**
     * This must be assigned before its first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sharedPreferences: SharedPreferences
    val gson: Gson = GsonProvider.gson
}
