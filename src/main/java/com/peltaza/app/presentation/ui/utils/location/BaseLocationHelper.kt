/*
 * Gates a one-shot location fetch behind three checks, run in order: the device must list a GPS
 * provider, fine-location permission must be granted, and the GPS or network provider must be on.
 * A failed check reports to the listener, asks for permission, or hands off to the subclass's
 * enableLocationSettings(). The host screen must forward its permission and activity results to
 * onRequestPermissionsResult and onActivityResult so the flow can resume. Once the checks pass, a
 * worker thread delivers the last cached fix. mContext must be set first, and mActivity or
 * mFragment decides where the permission prompt is raised.
 */
package com.peltaza.app.presentation.ui.utils.location

import android.Manifest
import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import com.peltaza.app.data.local.PreferencesHelper

abstract class BaseLocationHelper {
    /**
     * Compared in onActivityResult to recognise the return from the settings dialog; the
     * LocationHelper constructors overwrite the default.
     */
    var requestLocationCode: Int = 199

    /**
     * onLocationReceived means the checks passed and a fetch began, before any fix exists;
     * onLocation carries the fix; onLocationFailed carries the reason.
     */
    interface OnLocationHelperListener {
        fun onLocationReceived()
        fun onLocation(location: Location)
        fun onLocationFailed(event: LocationFailedEvent)
    }

    /**
     * NOT_SUPPORTED comes from a missing GPS provider, PERMISSION from a denied prompt and
     * GOOGLE_API_CLIENT from a failed Play services connection in LocationHelper.
     */
    enum class LocationFailedEvent {
        PERMISSION,
        NOT_SUPPORTED,
        GOOGLE_API_CLIENT,
        LOCATION_TAKE_ON
    }

    /**
     * Used for every check and system service lookup; when null, start() and
     * startCheckPermission() only show a toast and stop.
     */
    var mContext: Context? = null
    var mActivity: Activity? = null
    var mFragment: Fragment? = null
    var mOnLocationHelperListener: OnLocationHelperListener? = null

    /**
     * Each failing check returns after starting its own recovery: a granted permission re-enters
     * start(), and an accepted settings dialog fetches directly in onActivityResult.
     */
    fun start() {
        mContext?.let { context ->
            if (!hasGPSDevice(context)) {
                Toast.makeText(context, "Location not supported", Toast.LENGTH_SHORT).show()
                mOnLocationHelperListener?.onLocationFailed(LocationFailedEvent.NOT_SUPPORTED)
                return
            }

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(false)
                return
            }

            if (!isGpsEnabled(context)) {
                enableLocationSettings()
                return
            }
        } ?: run {
            (mActivity ?: mFragment?.context)?.let { Toast.makeText(it, "Context is null", Toast.LENGTH_SHORT).show() }
            return
        }

        val helper = this as LocationHelper
        // onLocationReceived fires on the caller's thread. onLocation fires later on a worker
        // thread, and not at all when there is no cached fix or a SecurityException is thrown.
        mOnLocationHelperListener?.onLocationReceived()
        Thread {
            // Hand the last known position over to the listener
            try {
                // The safe cast leaves manager null if the service is not a LocationManager, and
                // then nothing is delivered; the GPS cache is read first and the network cache
                // only when GPS has no fix.
                val manager = helper.mContext?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
                (manager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    ?: manager?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER))
                    ?.let { helper.mOnLocationHelperListener?.onLocation(it) }
            } catch (e: SecurityException) {
            }
        }.start()
    }

    /**
     * Runs the same checks as start() but returns true instead of fetching; a missing permission
     * uses code 70, whose grant re-runs this method, and that re-run's result reaches no caller.
     */
    fun startCheckPermission(): Boolean {
        mContext?.let { context ->
            if (!hasGPSDevice(context)) {
                Toast.makeText(context, "Location not supported", Toast.LENGTH_SHORT).show()
                mOnLocationHelperListener?.onLocationFailed(LocationFailedEvent.NOT_SUPPORTED)
                return false
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(true)
                return false
            }

            if (!isGpsEnabled(context)) {
                enableLocationSettings()
                return false
            }

            return true
        }
        (mActivity ?: mFragment?.context)?.let { Toast.makeText(it, "Context is null", Toast.LENGTH_SHORT).show() }
        return false
    }

    abstract fun enableLocationSettings()

    /**
     * Handles the return from the settings dialog that LocationHelper launches with
     * requestLocationCode. RESULT_OK fetches the cached fix as start() does, without re-running
     * the checks; any other result, such as the user cancelling, shows the dialog again.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode == requestLocationCode) {
            if (resultCode == RESULT_OK) {
                val helper = this as LocationHelper
                mOnLocationHelperListener?.onLocationReceived()
                Thread {
                    // Hand the last known position over to the listener
                    try {
                        val manager = helper.mContext?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
                        (manager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                            ?: manager?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER))
                            ?.let { helper.mOnLocationHelperListener?.onLocation(it) }
                    } catch (e: SecurityException) {
                    }
                }.start()
            } else {
                enableLocationSettings()
            }
        }
    }


    /**
     * grantResults[0] is the fine-location result, since it is requested first. Example: 69 with a
     * grant calls start(); 69 with a denial reports PERMISSION; 70 with a denial does nothing, and
     * an empty array under 69 is ignored.
     */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode == 69 && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                start()
            } else {
                mOnLocationHelperListener?.onLocationFailed(LocationFailedEvent.PERMISSION)
            }
        } else if (requestCode == 70) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCheckPermission()
            }
        }
    }

    companion object {
        @JvmStatic
        fun hasGPSDevice(context: Context): Boolean {
            val mgr = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val providers = mgr.allProviders
            return providers.contains(LocationManager.GPS_PROVIDER)
        }

        @JvmStatic
        fun isGpsEnabled(context: Context): Boolean {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            // The network provider alone passes this check; the fetch falls back to its cache
            // when the GPS provider has no fix.
            return if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                true
            } else false
        }
    }

    /**
     * Records in shared preferences that the prompt was shown, then asks through the activity if
     * set, otherwise the fragment; with neither set, only the flag is written.
     */
    fun requestPermissions(isCheckLocation: Boolean) {
        // 70 leads back to startCheckPermission(), 69 to start()
        val requestCode = if (isCheckLocation)
            70
        else
            69

        val dataStorage = mContext?.let { PreferencesHelper(it) }
        dataStorage?.sharedPreferences?.edit { putBoolean("location_permission_asked", true) }
        if (mActivity != null) {
            ActivityCompat.requestPermissions(
                mActivity!!, arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ), requestCode
            )
        } else if (mFragment != null) {
            mFragment?.requestPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ), requestCode
            )
        }
    }
}
