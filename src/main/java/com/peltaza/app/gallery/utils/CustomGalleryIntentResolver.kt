/*
 * Builds the intent that opens GalleryActivity from a fragment and starts it for a result. The
 * extras carry the photo limit, resize settings, upload identifiers and crop flags.
 */
package com.peltaza.app.gallery.utils

import android.content.Intent

import androidx.fragment.app.Fragment

import com.peltaza.app.gallery.GalleryActivity
import com.peltaza.app.gallery.GalleryPrefs
import com.peltaza.app.gallery.data.GalleryResizeUploadPhotoValue

object CustomGalleryIntentResolver {
	/**
	 * Each omitted argument is read from GalleryPrefs at call time, so prefs saved before the call
	 * take effect. For example, with no stored keys the gallery gets six photos, 1500 by 1500, at
	 * compression 80.
	 */
	fun startGalleryFromFragment(
		fragment:Fragment,
		maxPhotos:Int = GalleryPrefs.sharedPreferences.getInt("limit", 6),
		userId:Long,
		resizeValue: GalleryResizeUploadPhotoValue = GalleryResizeUploadPhotoValue(
			GalleryPrefs.sharedPreferences.getInt("width", 1500),
			GalleryPrefs.sharedPreferences.getInt("height", 1500),
			GalleryPrefs.sharedPreferences.getInt("compression", 80)
		),
		appName:String = GalleryPrefs.sharedPreferences.getString("appname", "sampleapp") ?: "sampleapp",
		pk:String = GalleryPrefs.sharedPreferences.getString("pk", "") ?: "",
		isCropMode:Boolean = GalleryPrefs.sharedPreferences.getBoolean("cropModeEnabled", true),
		isFromFb:Boolean? = false,
		uploadPhotoType:String? = "2",
		isFreestyleCrop:Boolean? = false
	){
		val i = Intent(fragment.context, GalleryActivity::class.java).apply {
			putExtra("resize_value",resizeValue)
			putExtra("user_id", userId)
			putExtra("photo_app_name", appName)
			putExtra("upload_pk", pk)
			putExtra("is_crop_mode", isCropMode)
			putExtra("max_photos", maxPhotos)
			putExtra("is_from_fb",isFromFb)
			putExtra("upload_photo_type",uploadPhotoType)
			putExtra("is_freestyle_crop",isFreestyleCrop)
		}
		// The fragment's onActivityResult receives the result under request code 2020.
		fragment.startActivityForResult(i,2020)
	}
}
