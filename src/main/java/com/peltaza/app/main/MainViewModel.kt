/*
 * Drives the main screen. On creation it counts the session, watches the owner's prompt flow to
 * ask the UI to check user fields, and starts the ads kit. Later calls from the screen send
 * location, GDPR choices, device architecture and tracking events to the server. Ads settings
 * arrive through the RequestListener from loadAdsSettings; they are parsed on the IO dispatcher
 * and stored in shared preferences, then surface as an InitAds event on uiLiveData after a
 * 3-second delay. uiLiveData is written from background coroutines via postValue and from
 * main-dispatcher coroutines via value. Location callbacks come from BaseLocationHelper through
 * the listener interface this class implements.
 */
package com.peltaza.app.main

import android.app.Application
import android.location.Location
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.CommonSettingsRepository
import com.peltaza.app.common.SingleLiveEvent
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.model.getAddressString
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.middlware.RequestListener
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.counters.CountersRepository
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.ads.Ads
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.data.service.MainTrackingService
import com.peltaza.app.data.util.ads.AdsResponseParser
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.domain.LocationInteractor
import com.peltaza.app.domain.user.OwnerRefresher
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.ui.utils.location.BaseLocationHelper
import com.belrorix.appadskit.injection.SAAKApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber

class MainViewModel(
    application: Application,
    val countersInteractor: CountersRepository,
    private val apiService: ApiService,
    private val ownerRefresher: OwnerRefresher,
    private val ownerUserRepository: OwnerUserRepository,
    private val ownerSettings: OwnerSettings,
    private val trackService: TrackService,
    private val preferencesHelper: PreferencesHelper,
    private val locationInteractor: LocationInteractor,
    private val funnelRefresher: CommonSettingsRepository,
    userSympathyService: UserSympathyService,
    private val mainTrackingService: MainTrackingService,
) : BaseViewModel(application), BaseLocationHelper.OnLocationHelperListener {

    private val context = application

    private val scope: CoroutineScope = viewModelScope

    val uiLiveData = SingleLiveEvent<MainUIEvents>()

    val countersLiveData = countersInteractor.countersLiveData

    init {
        // Adds one to the stored session counter each time this view model is created, so a stored
        // 4 becomes 5; a missing key reads as 0, so the first session stores 1.
        preferencesHelper.sharedPreferences.edit()
            .putInt("number_session", preferencesHelper.sharedPreferences.getInt("number_session", 0) + 1)
            .apply()
        viewModelScope.launch(Dispatchers.IO) {
            // collectLatest drops the handling of an older prompt when a newer one arrives; null
            // prompts are ignored.
            ownerUserRepository.getPromptFlow().collectLatest { prompt ->
                val currentValue = uiLiveData.value
                if (prompt == null) {
                    return@collectLatest
                }
                val isBanned = ownerSettings.isBanned()
                // Banned owners never get the event, and if the current value is already a
                // CheckUserFields, no second one is posted on top of it.
                if (!isBanned && currentValue !is MainUIEvents.CheckUserFields) {
                    uiLiveData.postValue(MainUIEvents.CheckUserFields(prompt))
                }
            }
        }
        try {
            // Failures while setting up the ads kit are logged and swallowed, so building the view
            // model still succeeds.
            SAAKApplication.init(
                application,
                listOf("YOUR_SNAP_ADS_KIT_APP_ID")
            )
        } catch (t: Throwable) {
            AnalyticsLogger.logException(t)
        }
    }

    fun runMainTrackingService() {
        viewModelScope.launch {
            mainTrackingService.start()
        }
    }

    private fun initAds() {
        Timber.d("initAds() called")
        viewModelScope.launch {
            delay(3000L)
            uiLiveData.value = MainUIEvents.InitAds
        }
    }

    override fun onCleared() {
        try {
            // Calls into the kit component's compositeDisposable and then clears the static
            // component reference; any error is logged so super.onCleared still runs.
            SAAKApplication.sAAKComponent?.let { it.sAAK().compositeDisposable.b() }
            SAAKApplication.sAAKComponent = null
        } catch (t: Throwable) {
            AnalyticsLogger.logException(t)
        }
        super.onCleared()
    }

    override fun onLocation(location: Location) {
        if (location == null) return
        // A fix with a zero latitude or longitude is skipped entirely: nothing is saved locally
        // and nothing is uploaded.
        if (location.latitude != 0.0 && location.longitude != 0.0) {
            val address = location.getAddressString(context)
            // The point is saved locally before the network call, so it is kept even if the upload
            // fails.
            locationInteractor.saveGeo(location, address)
            try {
                scope.launch(Dispatchers.IO) {
                    try {
                        val response = apiService.sendGeo(
                            location.latitude,
                            location.longitude,
                            location.getAddressString(context)
                        ).execute()
                        // Only a successful upload triggers a user refresh; errors are logged and
                        // not retried.
                        if (response.isSuccessful) {
                            ownerRefresher.updateUser("MainViewModel")
                        }
                    } catch (e: Exception) {
                        AnalyticsLogger.logException(e)
                        Timber.e(e)
                    }
                }
            } catch (t: Throwable) {
                AnalyticsLogger.logException(t)
            }
        }
    }

    override fun onLocationReceived() {
        // Sent when the location helper reports success; trackGeoDenied sends the matching denied
        // event.
        trackService.trackEvent("geo_permission_granted").enqueue(TrackingRequestCallback)
    }

    override fun onLocationFailed(event: BaseLocationHelper.LocationFailedEvent) {
    }

    fun trackGeoDenied() {
        trackService.trackEvent("geo_permission_denied").enqueue(TrackingRequestCallback)
    }

    /**
     * Returns a new listener on each call. Every path (load failure, parse failure, thrown parse
     * exception, success) ends in initAds, so the UI gets InitAds either way.
     */
    fun loadAdsSettings(): RequestListener = object : RequestListener() {

        override fun onFailure(error: ErrorResponse) {
            Timber.d("loadAdsSettings() onFailure $error")
            initAds()
        }

        override fun onSuccess(response: String) {
            Timber.d("loadAdsSettings() onSuccess")
            viewModelScope.launch(Dispatchers.IO) {
                val parser = AdsResponseParser(response, object : AdsResponseParser.OnAdsParseListener {
                    override fun onResponseParsed(ads: Ads) {
                        // the delay comes in minutes and is stored once as the moment it runs out
                        fun saveFirstAdDelay(ad: Ads.Ad?, key: String) {
                            if (ad == null) return
                            val delay: Long = ad.delay
                            // A deadline is written only once: if the key already holds a non-zero
                            // value, later responses leave it alone. For example, a delay of 5
                            // received at time T stores T + 300000 ms; a delay of 0 or less stores
                            // nothing.
                            if (delay > 0L && preferencesHelper.sharedPreferences.getLong(key, 0L) == 0L) {
                                preferencesHelper.sharedPreferences.edit()
                                    .putLong(key, delay * 60 * 1000 + System.currentTimeMillis())
                                    .apply()
                            }
                        }

                        saveFirstAdDelay(ads.onStart, "on_start_ad_delay")
                        saveFirstAdDelay(ads.finderInterstitial, "finder_interstitial_ad_delay")
                        saveFirstAdDelay(ads.finderInterstitialNative, "finder_interstitial_native_ad_delay")
                        saveFirstAdDelay(ads.rewardedPromo, "rewarded_promo_ad_delay")
                        saveFirstAdDelay(ads.messageSent, "message_sent_ad_delay")
                        // The whole parsed Ads object is stored as JSON under ads_response,
                        // replacing any earlier copy.
                        preferencesHelper.sharedPreferences.edit()
                            .putString("ads_response", preferencesHelper.gson.toJson(ads))
                            .apply()

                        Timber.i("Ad in loadAdsSettings:  ${preferencesHelper.getAdsResponse()}")

                        // Called from the IO coroutine, but initAds launches on viewModelScope,
                        // whose main dispatcher makes assigning uiLiveData.value valid there.
                        initAds()
                    }

                    override fun onParseFailed(e: Exception) {
                        AnalyticsLogger.logException(e)
                        Timber.d("loadAdsSettings() onParseFailed $e")
                        trackService
                            .trackEvent("ads_parse_error", "2003")
                            .enqueue(TrackingRequestCallback)
                        initAds()
                    }
                })

                Timber.d("loadAdsSettings() parseResponse")
                try {
                    parser.startParse()
                } catch (e: Exception) {
                    AnalyticsLogger.logException(e)
                    // Exceptions thrown by startParse go to the same onParseFailed handler, so
                    // they also send ads_parse_error and still reach initAds.
                    parser.mListener.onParseFailed(e)
                }
            }
        }
    }

    fun checkShowGdprAgreements() {
        viewModelScope.launch(Dispatchers.IO) {
            //data on gdpr agreements in preferences
            val gdprDto = preferencesHelper.getGetGdprAgreement() ?: return@launch
            try {
                val response = apiService.sendUserGdprAgreement(
                    gdprDto.agreements.joinToString(","),
                    gdprDto.skipped.joinToString(",")
                ).execute()
                // An unsuccessful response or a thrown error returns before refreshFunnels, so
                // funnels are refreshed only after the server accepts the agreement lists.
                if (!response.isSuccessful) return@launch
            } catch (t: Throwable) {
                AnalyticsLogger.logException(t)
                return@launch
            }
            /* if success - refresh funnels */
            funnelRefresher.refreshFunnels()
        }
    }

    fun refreshCurrentUser() {
        viewModelScope.launch {
            // Runs on viewModelScope, so the refresh is cancelled together with the view model.
            ownerRefresher.updateUser("MainViewModel")
        }
    }

    fun trackDeviceArch() {
        viewModelScope.launch {
            val arch = try {
                // Maps the JVM os.arch value to an Android ABI name; for example, "aarch64"
                // becomes "arm64-v8a". Unlisted values are sent as they are, and a null value or
                // an exception gives "unknown".
                when (val abiValue: String? = System.getProperty("os.arch")) {
                    "arm" -> "armeabi-v7a"
                    "aarch64" -> "arm64-v8a"
                    "x86_64" -> "x86_64"
                    "i686" -> "x86"
                    else -> abiValue ?: "unknown"
                }
            } catch (t: Throwable) {
                "unknown"
            }
            trackService.trackEvent("device_abi", arch).enqueue(TrackingRequestCallback)
        }
    }
}
