/*
 * Holds a Facebook callback manager and the comma-separated login scopes read from gallery
 * preferences.
 */
package com.peltaza.app.gallery.utils

import com.facebook.CallbackManager
import com.facebook.internal.CallbackManagerImpl

import com.peltaza.app.gallery.GalleryPrefs

class GalleryFacebookAuthHelper {
	val callbackManager: CallbackManager = CallbackManagerImpl()
	/**
	 * Read only once, on first access.
	 */
	val scopes:List<String> by lazy {
		GalleryPrefs.sharedPreferences.getString("fbScopes","")
			?.split(",")
			?: emptyList()
	}
}
