/*
 * Supplies the settings step for BaseLocationHelper using Google Play services. When location is
 * off, it checks the settings against a balanced-power request. If the user can fix them, it shows
 * the system dialog, whose result comes back under requestLocationCode to
 * BaseLocationHelper.onActivityResult. One GoogleApiClient is built lazily and kept across calls;
 * resume() reconnects it and stop() disconnects it on a background thread.
 */
package com.peltaza.app.presentation.ui.utils.location

import android.app.Activity
import android.content.IntentSender
import androidx.fragment.app.Fragment
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes

class LocationHelper : BaseLocationHelper {
    /**
     * Built on the first enableLocationSettings() call and reused after that; stays null while
     * mContext is null.
     */
    var mGoogleApiClient: GoogleApiClient? = null

    /**
     * Activity and context are the same object here; listener and code have defaults, so
     * LocationHelper(activity) uses 199.
     */
    constructor(mActivity: Activity, onLocationHelperListener: OnLocationHelperListener? = null, requestLocationCode: Int = 199) {
        this.mActivity = mActivity
        mOnLocationHelperListener = onLocationHelperListener
        mContext = mActivity
        this.requestLocationCode = requestLocationCode
    }

    /**
     * fragment.context is read once, so a fragment not yet attached leaves mContext null and every
     * base-class check stops at the null-context toast.
     */
    constructor(fragment: Fragment, onLocationHelperListener: OnLocationHelperListener?, requestLocationCode: Int) {
        mFragment = fragment
        this.mOnLocationHelperListener = onLocationHelperListener
        mContext = fragment.context
        this.requestLocationCode = requestLocationCode
    }


    /**
     * connect() is asynchronous; a connection failure reaches the listener as GOOGLE_API_CLIENT
     * rather than through this method.
     */
    override fun enableLocationSettings() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = mContext?.let {
                GoogleApiClient.Builder(it).addApi(LocationServices.API)
                    .addOnConnectionFailedListener {
                        mOnLocationHelperListener?.onLocationFailed(LocationFailedEvent.GOOGLE_API_CLIENT)
                    }.build()
            }
            mGoogleApiClient?.connect()
        }
        val locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        // The 30000 ms and 5000 ms intervals only describe the request being checked; no location
        // updates are requested here.
        locationRequest.interval = 30000
        locationRequest.fastestInterval = (5 * 1000).toLong()
        val locationSettingsRequestBuilder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
        locationSettingsRequestBuilder.setAlwaysShow(true)
        // Needs a built client, which exists only if mContext was non-null on the first call.
        val pendingResult = LocationServices.SettingsApi.checkLocationSettings(
            mGoogleApiClient!!, locationSettingsRequestBuilder.build()
        )
        pendingResult.setResultCallback { locationSettingsResult ->
            val status: Status = locationSettingsResult.status
            when (status.statusCode) {
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    if (mFragment != null) {
                        // On the fragment path, the result arrives in the fragment's
                        // onActivityResult, which must pass it on to
                        // BaseLocationHelper.onActivityResult; the activity path arrives in the
                        // activity's.
                        mFragment?.startIntentSenderForResult(
                            status.resolution?.intentSender,
                            requestLocationCode, null, 0, 0, 0, null
                        )
                    } else if (mActivity != null) {
                        status.startResolutionForResult(mActivity!!, requestLocationCode)
                    }
                } catch (e: IntentSender.SendIntentException) {
                    //failed to show
                }

                // The settings already satisfy the request, so nothing more starts; other status
                // codes are ignored.
                LocationSettingsStatusCodes.SUCCESS -> println("Test setting all fine starting location request")
            }
        }
    }

    /** Connects the settings client again after stop() released it (the screen came back). */
    fun resume() {
        // Does nothing before the first enableLocationSettings() has built the client.
        mGoogleApiClient?.takeIf { !it.isConnected }?.connect()
    }

    /**
     * Returns early only when Play services is available and a client exists but is already
     * disconnected; otherwise, including when there is no client, a thread starts whose null-safe
     * call does nothing without one.
     */
    fun stop() {
        mContext?.let { context ->
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
                && mGoogleApiClient != null && !mGoogleApiClient!!.isConnected
            )
                return

            // Release the client off the main thread
            Thread {
                mGoogleApiClient?.disconnect()
            }.start()
        }
    }
}
