/*
 * Requests photo permissions through PermissionsDelegate and starts Facebook login. It routes the
 * system's permission result either to a grant callback or to a permission explanation dialog.
 * requestPhotoPermission records request code 23, and onRequestPermissionsResult runs onGranted
 * only when the result carries that same code. Both the dialog and the login flow depend on
 * whether target is an activity or a fragment.
 */
package com.peltaza.app.gallery.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.facebook.FacebookCallback
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.permissions.PermissionRequestDialogFragment
import com.peltaza.app.common.utils.permissions.PermissionsDelegate

class GalleryPermissionHelper(val target:Any, val trackingService: TrackService) {
	/**
	 * Code of the latest request. It stays 0 until requestPhotoPermission runs, so results that
	 * arrive before that never call onGranted.
	 */
	var requestPermission: Int = 0
	var permissionDelegate:PermissionsDelegate
	val galleryFacebookAuthHelper:GalleryFacebookAuthHelper = GalleryFacebookAuthHelper()

	init {
		permissionDelegate = PermissionsDelegate()
		permissionDelegate.init(target)
	}


	fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray,onGranted:() -> Unit) {
		if (permissionDelegate.resultGranted(
				requestCode,
				permissions,
				grantResults
			)
		) { //if pemissions granted

			if(requestCode == requestPermission)
				onGranted.invoke()

		} else if (permissionDelegate.isPermissionNeverAskAgain(
				permissions,
				grantResults
			)
		) { //call the explanation dialog
			// Only denied entries are kept, and the first of them decides the dialog type; for
			// example, CAMERA gives 2.
			val neverAskPermissions = mutableListOf<String>()
			for (i in permissions.indices) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED)
					neverAskPermissions.add(permissions[i])
			}

			// 2 - camera, 3 - storage
			val type = when(neverAskPermissions[0]){
				Manifest.permission.CAMERA-> 2
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE -> 3
				else-> -1
			}
			// Permissions other than camera and storage get no dialog.
			if(type != -1) {
				PermissionRequestDialogFragment().apply {
					trackService = this@GalleryPermissionHelper.trackingService
					permissionType = type
				}.show(
					when (target) {
						is AppCompatActivity -> {
							target.supportFragmentManager
						}
						is Fragment -> {
							target.childFragmentManager
						}
						else -> {
							// Showing the dialog needs a fragment manager, so any other target
							// type fails here.
							throw IllegalArgumentException("Wrong target for for gallery permission helper. Don't found fragment manager")
						}
					}, "PermissionDialog"
				)
			}
		}
	}


	fun requestFacebookAuth(callback: FacebookCallback<LoginResult>){
		when(target) {
			is Activity -> {
				// The callback is registered before logging out and in, so the login result
				// reaches it through callbackManager. A target that is neither an Activity nor a
				// Fragment starts no login.
				LoginManager.getInstance().registerCallback(galleryFacebookAuthHelper.callbackManager, callback)
				LoginManager.getInstance().logOut()
				LoginManager.getInstance().logInWithReadPermissions(
					target,
					galleryFacebookAuthHelper.scopes
				)
			}
			is Fragment -> {
				LoginManager.getInstance().registerCallback(galleryFacebookAuthHelper.callbackManager, callback)
				LoginManager.getInstance().logOut()
				LoginManager.getInstance().logInWithReadPermissions(
					target,
					galleryFacebookAuthHelper.scopes
				)
			}
		}
	}

	fun requestPhotoPermission(onSuccess:() -> Unit, onFailure:(() -> Unit)? = null) {
		requestPermission = 23
		if (permissionDelegate.requestPermissions(requestPermission,null)) {
			onSuccess.invoke()
		} else {
			onFailure?.invoke()
		}
	}
}
