/*
 * Keeps gift bundle purchase state in SharedPreferences: a stored most-expensive-bundle key that
 * is only read, and a purchase count that is read and written.
 */
package com.peltaza.app.gifts

import android.content.SharedPreferences
import androidx.core.content.edit

object GiftsBundlesPrefs {
    /**
     * Must be assigned before any method here is called, or lateinit access throws.
     */
    lateinit var sharedPreferences: SharedPreferences

    fun getMostExpensiveBundleKey(): String? {
        return sharedPreferences.getString("mostExpensiveBundleKey", null)
    }

    fun getMostExpensiveBundlesBuying(): Int {
        // Returns 0 until a count has been saved.
        return sharedPreferences.getInt("mostExpensiveBundlesBuying", 0)
    }

    fun setMostExpensiveBundlesBuying(value: Int) {
        sharedPreferences.edit {
            putInt("mostExpensiveBundlesBuying", value)
        }
    }
}
