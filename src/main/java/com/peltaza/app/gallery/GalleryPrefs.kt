/*
 * Process-wide SharedPreferences holder; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package com.peltaza.app.gallery

import android.content.SharedPreferences

object GalleryPrefs {
  lateinit var sharedPreferences: SharedPreferences
}
