/*
 * Gets a single device location through a location helper, uploads its latitude, longitude and a
 * locale-formatted address to the API, and then asks the parent fragment to close this one.
 * onCreate gives the helper a context and starts it. The helper's outcomes come back through the
 * listener methods, through onActivityResult for the settings screen and through
 * onRequestPermissionsResult for the permission dialog. Each permission and GPS outcome is also
 * sent to the tracking service. Closing and saving only take effect when the parent fragment
 * implements ParentLocationFragmentCallback.
 */
package com.peltaza.app.finder

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.common.data.model.getAddressString
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.presentation.ui.utils.location.BaseLocationHelper
import com.peltaza.app.presentation.ui.utils.location.LocationHelper
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.koin.android.ext.android.inject
import retrofit2.Callback
import timber.log.Timber

class FinderLocationFragment : Fragment(), BaseLocationHelper.OnLocationHelperListener {

    /**
     * The parent implements this so it can react to a granted permission and remove this fragment;
     * the fragment never removes itself.
     */
    interface ParentLocationFragmentCallback {
        fun onLocationSaved()
        fun closeLocationFragment()
    }

    val trackingService: TrackService by inject()
    private val apiService: ApiService by inject()
    private val defaultCallback: Callback<ResponseBody> = TrackingRequestCallback
    /**
     * The helper is built with this fragment twice and with the settings request code, which
     * onActivityResult later matches.
     */
    private val locationHelper = LocationHelper(this, this, LOCATIONS_ENABLE_FROM_SETTINGS)

    /**
     * The safe cast makes this a no-op when there is no parent or the parent lacks the interface,
     * so the fragment then stays on screen.
     */
    fun closeFragment() {
        (parentFragment as? ParentLocationFragmentCallback)?.closeLocationFragment()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d(
            "onActivityResult() called with: requestCode = $requestCode, " +
                    "resultCode = $resultCode, data = $data"
        )
        super.onActivityResult(requestCode, resultCode, data)

        // Only results for the settings request code are handled here; any other code reaches
        // super only. Any result other than RESULT_OK, such as a cancel, stops the helper and
        // closes the fragment.
        if (requestCode == LOCATIONS_ENABLE_FROM_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {
                trackingService.trackEvent("geo_permission_granted_gpsEnabled")
                    .enqueue(defaultCallback)
                locationHelper.onActivityResult(requestCode, resultCode)
            } else {
                trackingService.trackEvent("geo_permission_granted_gpsDisabled")
                    .enqueue(defaultCallback)
                locationHelper.stop()
                closeFragment()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("onCreate() called with: savedInstanceState = $savedInstanceState")
        // requireContext() succeeds here because onCreate runs after attachment, and the helper
        // has its context before start().
        locationHelper.mContext = requireContext()
        locationHelper.start()
    }

    override fun onLocation(location: Location) {
        Timber.d("onLocation() called with: location = $location")
        // The helper is stopped before the upload so it stops producing fixes while this one is
        // sent.
        locationHelper.stop()
        location ?: return
        // execute() blocks, so it runs on IO. runCatching turns network or parsing exceptions into
        // a failed Result instead of crashing the coroutine.
        lifecycleScope.launch(IO) {
            val request = runCatching {
                apiService.sendGeo(
                    location.latitude,
                    location.longitude,
                    location.getAddressString(context, Locale.getDefault())
                ).execute()
            }

            if (request.isFailure) {
                // Failures are ignored; the fragment is closed either way
            }

            // The switch to Main means the parent callback runs on the UI thread, and it runs
            // whether or not the upload succeeded.
            withContext(Main) {
                closeFragment()
            }
        }
    }

    override fun onLocationFailed(type: BaseLocationHelper.LocationFailedEvent) {
        Timber.d("onLocationFailed() called with: event = $type")
        // A generic error string is shown before closing, whatever the failure type.
        Toast.makeText(requireActivity(), getString(R.string.common_ooops), Toast.LENGTH_SHORT).show()
        closeFragment()
    }

    override fun onLocationReceived() {
        Timber.d("onLocationReceived() called")
        locationHelper.stop()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        Timber.d(
            "onRequestPermissionsResult() called with: requestCode = $requestCode, " +
                    "permissions = $permissions, grantResults = $grantResults"
        )

        // location permission request codes
        if ((requestCode == 69 || requestCode == 70) && grantResults.isNotEmpty()) {
            // Only the first grant result is checked. An empty array skips every branch and leaves
            // the helper running.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
                trackingService.trackEvent("geo_permission_granted")
                    .enqueue(defaultCallback)
                // The parent hears onLocationSaved as soon as permission is granted, before any
                // location has been obtained or uploaded.
                locationHelper.onRequestPermissionsResult(requestCode, grantResults)
                (parentFragment as? ParentLocationFragmentCallback)?.onLocationSaved()

            } else {
                trackingService.trackEvent("geo_permission_denied")
                    .enqueue(defaultCallback)
                // user click "never show again" in system dialog
                if (!shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION)) {
                    trackingService.trackEvent("geo_permission_neverShow")
                        .enqueue(defaultCallback)
                }
                locationHelper.stop()
                closeFragment()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume() called")
        // Each resume is forwarded, including a return from the settings screen or the permission
        // dialog.
        locationHelper.resume()
    }

    companion object {
        /**
         * This value differs from 69 and 70, so settings results and permission results cannot be
         * confused.
         */
        private const val LOCATIONS_ENABLE_FROM_SETTINGS = 8989
    }

}
