/*
 * Supplies the concrete tracking steps: it tags the remote logger with the owner id, reports the
 * device's last known location when a location permission is held, and sends the advertising id
 * once. Location and advertising-id reports go through trackService and are enqueued with the
 * shared callback. Their results therefore arrive asynchronously and are not awaited by start.
 */
package com.peltaza.app.data.service

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.RemoteLogger
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.util.Utils
import com.peltaza.app.domain.LocationInteractor
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.TaskExecutors
import okhttp3.ResponseBody
import retrofit2.Call
import timber.log.Timber

class MainTrackingService(
    override var context: Context,
    override val trackService: TrackService,
    private val preferencesHelper: PreferencesHelper,
    private val locationInteractor: LocationInteractor
) : BaseTrackingService() {

    override suspend fun checkLocation() {
        Timber.d("checkLocation()")
        // Either fine or coarse permission is enough; when neither is granted, nothing is fetched
        // or sent.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {

            FusedLocationProviderClient(context)
                .lastLocation
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD, {
                    if (it != null) {
                        Timber.d("onSuccess()")

                        locationInteractor.saveGeo(it, null)
                        Timber.d("onSuccess(), setLocation, it = $it")
                        // The owner id is read again from preferences at callback time rather than
                        // taken from start, so it reflects whatever is stored when the location
                        // arrives.
                        trackService.trackLocation(
                            latitude = it.latitude,
                            longitude = it.longitude,
                            ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
                        ).enqueue(TrackingRequestCallback)
                    }
                })
        }
    }

    override suspend fun initUserTrack(ownerId: Long) {
        Timber.d("initUserTrack")

        val userId = ownerId.toString()
        // Failures of the remote logger are ignored
        runCatching {
            val logger: RemoteLogger? = AnalyticsLogger.logger
            logger?.setUserId(userId)
        }
    }

    override suspend fun sendGAID() {
        Timber.d("sendGAID")

        // A stored gaid marks the id as handled: once saved, later runs skip both the lookup and
        // the request, even if that request failed.
        if (preferencesHelper.sharedPreferences.getString("gaid", null) == null) {
            try {
                // This lookup is a blocking call. If it throws, the exception is printed and
                // swallowed and gaid stays unset, so a later run tries again.
                val adInfo: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                preferencesHelper.sharedPreferences.edit()
                    .putString("gaid", adInfo.id)
                    .apply()
                Timber.e("ADID = ${adInfo.id}")
                val call: Call<ResponseBody> = trackService.trackGAID(
                    ga_id = adInfo.id,
                    device_id = Utils.getAndroidId(context)
                )

                call.enqueue(TrackingRequestCallback)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
