/*
 * Contract for in-app updates driven by the Activity: check, resume, forward activity results, add
 * listeners and destroy.
 */
package com.peltaza.app.data.util.inAppUpdate

import android.app.Activity
import android.content.Intent

interface InAppUpdateHelper {
    fun checkForUpdates(activity: Activity)
    fun onResume(activity: Activity)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun addListener(listener: InAppUpdateListener)
    fun destroy()
}
