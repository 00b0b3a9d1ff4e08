package com.peltaza.app.presentation.ui.activities.splash

import android.app.Activity
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.data.util.RequestTracker
import com.peltaza.app.domain.warmup.WarmupProvider
import com.peltaza.app.gallery.GalleryPrefs
import com.peltaza.app.gallery.data.GalleryResizeUploadPhotoValue
import com.peltaza.app.presentation.AppDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Function object that launches the install tracking and the warmup request into the scope it is
 * given.
 */
internal class SplashPresenterFetchBranchEvents constructor(
    private val presenter: SplashPresenter,
    private val activity: Activity
) : (CoroutineScope) -> Unit {
    override fun invoke(scope: CoroutineScope) {
        scope.launch {
            presenter.trackInstall()
            activity.intent
            Timber.e("callWarmup")
            with(presenter) {
                splashChinaAnalytics.trackEventByDevice("${splashChinaAnalytics.key}_call_warmup")
                launch {
                    val warmupResult = async {
                        try {
                            val beforeTime = System.currentTimeMillis()
                            // execute() is synchronous, so the measured time covers the whole
                            // request.
                            val response = apiService.getWarmup()
                                .execute()
                            val timeSpent = System.currentTimeMillis() - beforeTime
                            splashChinaAnalytics.trackEventByDevice(
                                "${splashChinaAnalytics.key}_warmup_call_time",
                                "$timeSpent"
                            )
                            // A successful status with an empty body is still treated as a
                            // failure.
                            if (response.isSuccessful && response.body() != null) {
                                Result.success(response.body()!!)
                            } else {
                                val error = Throwable(
                                    if (response.body() == null) "WarmupResponse == null, please try again"
                                    else "Something went wrong while requesting data"
                                )
                                splashChinaAnalytics.trackWarmupException(error)
                                Result.failure(error)
                            }
                        } catch (exception: Throwable) {
                            AnalyticsLogger.logException(exception)
                            splashChinaAnalytics.trackWarmupException(exception)
                            Result.failure(exception)
                        }
                    }.await()

                    // On failure nothing is stored or cached, and startFromWarmup is not reached.
                    if (!warmupResult.isSuccess) {
                        onError(warmupResult.errorResponse())
                        AnalyticsLogger.logException(warmupResult.errorResponse().originalError)
                        return@launch
                    }
                    warmupResponse = warmupResult.getOrNull()
                    // A missing thirdPartySDKEnabled value leaves third-party SDKs enabled.
                    sdkInitializer.setTrackingEnabledForAll(
                        isEnabled = warmupResponse?.thirdPartySDKEnabled ?: true,
                        wantToTrackAnalytics = true
                    )

                    warmupResponse?.run {
                        GalleryPrefs.sharedPreferences.edit()
                            .putString("appname", uploadPhotoApp ?: AppDelegate.defaultAppName)
                            .apply()
                        GalleryPrefs.sharedPreferences.edit()
                            .putString("pk", uploadPhotoPk ?: "")
                            .apply()

                        GalleryResizeUploadPhotoValue(
                            photoResizeValue.width,
                            photoResizeValue.height,
                            imgComp
                        ).apply {
                            GalleryPrefs.sharedPreferences.edit()
                                .putInt("height", height)
                                .putInt("width", width)
                                .apply()
                        }

                        // Reads the warmup held by preferencesHelper, not this response. A true
                        // flag gives 2; false or no stored warmup gives 6.
                        GalleryPrefs.sharedPreferences.edit()
                            .putInt(
                                "limit",
                                if (preferencesHelper.getWarmupResponse()?.limitUploadPhotosCount == true) 2
                                else 6
                            )
                            .apply()

                        GalleryPrefs.sharedPreferences.edit()
                            .putString(
                                "fbScopes",
                                "public_profile,email,user_birthday,user_photos,user_gender,user_link"
                            )
                            .apply()

                        GalleryPrefs.sharedPreferences.edit()
                            .putString("appId", "com.peltaza.app")
                            .apply()
                    }

                    // Memory cache and the stored JSON are both updated before tracking is
                    // configured.
                    warmupResponse?.let { WarmupProvider.cachedWarmup = it }
                    preferencesHelper.sharedPreferences.edit()
                        .putString("warmup_response", GsonProvider.gson.toJson(warmupResponse))
                        .apply()

                    warmupResponse?.run {
                        requestTrackerConfig?.also { config ->
                            // Restart request tracking from scratch with the new config
                            config.toString()
                            // Old entries and skip counters are cleared before the new API and
                            // media configs apply.
                            RequestTracker.attachCoroutineScope()
                            RequestTracker.apiRequestList.clear()
                            RequestTracker.mediaRequestList.clear()
                            RequestTracker.apiRequestSkipped = 0L
                            RequestTracker.mediaRequestSkipped = 0L
                            RequestTracker.apiConfig = config.api
                            RequestTracker.mediaConfig = config.media
                            RequestTracker.trackService = trackService
                        }
                        eventsBatchingConfig?.also {
                            // Missing batching fields mean no batching, a size of 1 and no
                            // in-memory batching.
                            trackService.setBatchConfig(
                                it.enabled ?: false,
                                it.size ?: 1L,
                                it.useInMemoryBatching ?: false
                            )
                        }
                        // startFromWarmup runs either way; on the first pass "first_login" is also
                        // set to false.
                        if (preferencesHelper.sharedPreferences.getBoolean(
                                "first_login",
                                true
                            )
                        ) {
                            preferencesHelper.sharedPreferences.edit()
                                .putBoolean("first_login", false)
                                .apply()
                            startFromWarmup()
                        } else
                            startFromWarmup()
                    }
                }
            }
        }
    }
}
