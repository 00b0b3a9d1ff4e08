package com.peltaza.app.domain.auth

import android.app.ActivityManager
import android.content.Context
import android.location.LocationManager
import android.os.Environment
import android.os.PowerManager
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat
import androidx.work.OneTimeWorkRequest

import com.peltaza.app.auth.bridge.AuthBridge
import com.peltaza.app.auth.bridge.OpenFiltersException
import com.peltaza.app.auth.bridge.OpenKashaException
import com.peltaza.app.auth.bridge.OpenMainException
import com.peltaza.app.auth.bridge.OpenPrivacyPolicyException
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.CommonSettingsRepository
import com.peltaza.app.common.auth.AuthResponse
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.common.utils.enqueue
import com.peltaza.app.data.device_param_tracker.DeviceParamTracker
import com.peltaza.app.data.device_param_tracker.InstallAppDTO
import com.peltaza.app.data.device_param_tracker.MarvelTrackingDTO
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.data.remote.FinderService
import com.peltaza.app.data.workers.RegisterFcmTokenWorker
import com.peltaza.app.domain.user.OwnerRefresher
import com.peltaza.app.kasha.domain.KashaChecker
import com.peltaza.app.noway.NoWayActivity
import com.peltaza.app.presentation.ui.utils.DeviceInfoHelper
import com.google.firebase.crashlytics.internal.common.CommonUtils

import java.math.BigInteger

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.core.component.KoinComponent

internal class AuthBridgeImpl(
    private val context: Context,
    private val apiService: ApiService,
    private val finderService: FinderService,
    private val trackService: TrackService,
    private val preferencesHelper: PreferencesHelper,
    private val ownerRefresher: OwnerRefresher,
    private val kashaChecker: KashaChecker,
    private val commonSettingsRepository: CommonSettingsRepository,
) : AuthBridge, KoinComponent {

    /**
     * Read once when the bridge is built, so a warmup response saved later is not seen by this
     * instance.
     */
    private val warmup = preferencesHelper.getWarmupResponse()

    /**
     * Uncaught failures in coroutines launched here are logged through the handler instead of
     * crashing the process.
     */
    private val scope = CoroutineScope(IO + CoroutineExceptionHandler { _, e ->
        AnalyticsLogger.logException(e)
    })

    /**
     * replay = 1 keeps the last destination, so a collector that subscribes after the emit still
     * receives it. Destinations travel as Throwable subclasses and are also passed to the failed
     * callback wrapped as an ErrorResponse.
     */
    private val _destinationState = MutableSharedFlow<Throwable>(replay = 1)

    override val destinationState: Flow<Throwable> = _destinationState

    private suspend fun goToMain(showPrivacyPolicy: Boolean, failed: (ErrorResponse) -> Unit) {
        withContext(Main) {
            lateinit var exception: Throwable
            // The user update runs alongside the kasha check and is awaited before the emit, so
            // the destination is published only after the user refresh has finished.
            val updateUserRequest = async(IO) {
                ownerRefresher.updateUser("auth")
            }
            val isNeedShowKasha = withContext(IO) {
                kashaChecker.showKasha()
            }
            when {
                showPrivacyPolicy -> exception = OpenPrivacyPolicyException()
                isNeedShowKasha -> {
                    exception = OpenKashaException()
                }
                else -> {
                    exception = OpenMainException()
                }
            }

            updateUserRequest.await()
            _destinationState.emit(exception)
            failed(ErrorResponse.getApiErrorResponse(exception))
        }
    }

    private suspend fun proceedAuth(
        auth: AuthResponse,
        isEmail: Boolean,
        failed: (ErrorResponse) -> Unit
    ) {
        withContext(IO) {
            if (auth.isRegistration) {
                AnalyticsLogger.trackEvent("event_registration", null)
                // send gdpr agreement if user just registered
                var savedAgreement = preferencesHelper.getGetGdprAgreement()
                if (savedAgreement != null) {
                    // Sent fire-and-forget on the bridge scope; the auth flow does not wait for
                    // it, and any failure only reaches the scope's logging handler.
                    scope.launch {
                        apiService.sendUserGdprAgreement(
                            savedAgreement.agreements.joinToString(","),
                            savedAgreement.skipped.joinToString(",")
                        ).execute()
                    }
                }
            }

            // GlobalScope is not tied to this bridge's scope and its handler, so failures must be
            // caught and logged here.
            GlobalScope.launch {
                try {
                    commonSettingsRepository.refreshAllNeededSettings()
                } catch (e: Throwable) {
                    AnalyticsLogger.logException(e)
                }

            }
            // This is a child of the surrounding withContext, which does not return until the
            // refresh completes, and a failure here cancels that block.
            launch(IO) {
                commonSettingsRepository.refreshFeaturesLimits()
            }

            commonSettingsRepository.refreshFunnelsAsResult().apply {
                if (isFailure()) {
                    val errorResponse = errorResponseOrNull()
                    val error: ErrorResponse.Error? = errorResponse?.error
                    withContext(Main) {
                        // If the error screen is not opened, fall back to main without the privacy
                        // policy, so the user is never left without a destination.
                        if (!NoWayActivity.newInstanceDueError(
                                context,
                                ctx = "pageview_warmup",
                                error = error,
                                isRegistration = auth.isRegistration
                            )
                        ) {
                            goToMain(
                                showPrivacyPolicy = false,
                                failed
                            )
                        }
                    }
                    return@withContext

                } else {
                    val response: FunnelResponse = get()

                    // Preregistration applies only to non-email logins and takes precedence over
                    // useNewFilters.
                    val stateToOpen = if (!isEmail && response.showPreregistration) {
                        OpenFiltersException(true)
                    } else if (response.useNewFilters) {
                        OpenFiltersException(false)
                    } else null

                    if (stateToOpen != null) {
                        _destinationState.emit(stateToOpen)

                        withContext(Main) {
                            failed(ErrorResponse.getApiErrorResponse(stateToOpen))
                        }

                    } else {
                        // The FCM token is registered only on the main path, not when a filters
                        // screen is opened.
                        val workRequest = OneTimeWorkRequest.Builder(RegisterFcmTokenWorker::class.java).build()
                        enqueue(workRequest, context)

                        goToMain(
                            showPrivacyPolicy = response.showPrivacyPolicy,
                            failed
                        )
                    }
                }
            }
        }
    }

    private suspend fun sendDeviceParamTracking() {
        // No requested keys in the warmup means nothing is collected or sent.
        val keys = warmup?.deviceParamsTrack?.toTypedArray()
            ?: return

        val deviceInfoHelper = DeviceParamTracker(
            context,
            *keys
        )

        var marvelTrackingDTO = MarvelTrackingDTO()

        // Each value is filled only when its key was requested. Any throw discards all collected
        // values, and an empty DTO is still sent.
        try {
            if (deviceInfoHelper.keys.contains("airplane_mode"))
                marvelTrackingDTO.airplaneMode = Settings.Global.getInt(
                    deviceInfoHelper.deviceInfoHelper.context.contentResolver,
                    "airplane_mode_on",
                    0
                ) != 0

            if (deviceInfoHelper.keys.contains("availableProcessorsJVM"))
                marvelTrackingDTO.availableProcessorsJVM = try {
                    Runtime.getRuntime().availableProcessors()
                } catch (e: Throwable) {
                    -1
                }

            if (deviceInfoHelper.keys.contains("batteryStatus"))
                marvelTrackingDTO.batteryStatus = deviceInfoHelper.deviceInfoHelper.batteryStatus

            if (deviceInfoHelper.keys.contains("camera_presence"))
                marvelTrackingDTO.cameraPresence = deviceInfoHelper.deviceInfoHelper.context.packageManager
                    .hasSystemFeature("android.hardware.camera.any")

            if (deviceInfoHelper.keys.contains("cpuAbi"))
                marvelTrackingDTO.cpuAbi = deviceInfoHelper.deviceInfoHelper.cpuABI

            if (deviceInfoHelper.keys.contains("cpuArch"))
                marvelTrackingDTO.cpuArch = when (CommonUtils.getCpuArchitectureInt()) {
                    0 -> "X86_32"
                    1 -> "X86_64"
                    2 -> "ARM_UNKNOWN"
                    3 -> "PPC"
                    4 -> "PPC64"
                    5 -> "ARMV6"
                    6 -> "ARMV7"
                    7 -> "UNKNOWN"
                    8 -> "ARMV7S"
                    9 -> "ARM64"
                    else -> "unknown"
                }

            if (deviceInfoHelper.keys.contains("device_landscape"))
                // Orientation 1 is portrait; every other value, including undefined, is reported
                // as horizontal.
                marvelTrackingDTO.deviceLandscape =
                    if (deviceInfoHelper.deviceInfoHelper.context.resources.configuration.orientation == 1) "vertical"
                    else "horizontal"

            if (deviceInfoHelper.keys.contains("density_display"))
                // Scales the density factor to dots per inch, e.g. 2.75 × 160 = 440.
                marvelTrackingDTO.displayDensity =
                    deviceInfoHelper.deviceInfoHelper.context.resources.displayMetrics.density * 160.0f

            if (deviceInfoHelper.keys.contains("first_install_time"))
                // Falls back to -1 when the package info cannot be read; e.g. 1,700,000,000,000 ms
                // becomes 1,700,000,000 s.
                marvelTrackingDTO.firstInstallTime = try {
                    val helperContext = deviceInfoHelper.deviceInfoHelper.context
                    // seconds since epoch
                    helperContext.packageManager.getPackageInfo(helperContext.packageName, 0).firstInstallTime / 1000
                } catch (e: Exception) {
                    -1L
                }

            if (deviceInfoHelper.keys.contains("fontScale"))
                marvelTrackingDTO.fontScale = deviceInfoHelper.deviceInfoHelper.context.resources.configuration.fontScale

            if (deviceInfoHelper.keys.contains("freeDiskSpace"))
                // The product is built in BigInteger, then reduced to a Long and divided by 1024 ×
                // 1024. For example, 1,000,000 free blocks of 4096 bytes give 4,096,000,000 bytes,
                // or 3906 MB. Any failure gives -1.
                marvelTrackingDTO.freeDiskSpace = try {
                    val statFs = StatFs(Environment.getExternalStorageDirectory().absolutePath)
                    // in megabytes
                    BigInteger.valueOf(statFs.availableBlocksLong)
                        .multiply(BigInteger.valueOf(statFs.blockSizeLong))
                        .toLong() / 1048576
                } catch (e: Exception) {
                    -1L
                }

            if (deviceInfoHelper.keys.contains("isCanUseLocation"))
                // True only when GPS is enabled and fine location permission is granted, where 0
                // means granted.
                marvelTrackingDTO.isCanUseLocation = deviceInfoHelper.deviceInfoHelper.isGPSEnabled &&
                    ContextCompat.checkSelfPermission(
                        deviceInfoHelper.deviceInfoHelper.context,
                        "android.permission.ACCESS_FINE_LOCATION"
                    ) == 0

            if (deviceInfoHelper.keys.contains("isEmulator"))
                marvelTrackingDTO.isEmulator = deviceInfoHelper.deviceInfoHelper.isEmulator

            if (deviceInfoHelper.keys.contains("isGPSEnabled"))
                marvelTrackingDTO.isGPSEnabled = deviceInfoHelper.deviceInfoHelper.isGPSEnabled

            if (deviceInfoHelper.keys.contains("isHasGPSDevice"))
                marvelTrackingDTO.isHasGPSDevice =
                    (deviceInfoHelper.deviceInfoHelper.context.getSystemService("location") as? LocationManager)
                        ?.allProviders?.contains("gps") == true

            if (deviceInfoHelper.keys.contains("isLocationPermissionGrated"))
                marvelTrackingDTO.isLocationPermissionGranted =
                    ContextCompat.checkSelfPermission(
                        deviceInfoHelper.deviceInfoHelper.context,
                        "android.permission.ACCESS_FINE_LOCATION"
                    ) == 0

            if (deviceInfoHelper.keys.contains("isRoot"))
                marvelTrackingDTO.isRoot = CommonUtils.isRooted()

            if (deviceInfoHelper.keys.contains("isTablet")) {
                // screen size bits: 4 = xlarge, 3 = large
                val screenSize = deviceInfoHelper.deviceInfoHelper.context.resources.configuration.screenLayout and 0xf
                marvelTrackingDTO.isTablet = screenSize == 4 || screenSize == 3
            }

            if (deviceInfoHelper.keys.contains("mobile_carrier"))
                // An empty string stands for no telephony service.
                marvelTrackingDTO.mobileCarrier =
                    (deviceInfoHelper.deviceInfoHelper.context.getSystemService("phone") as? TelephonyManager)
                        ?.networkOperatorName ?: ""

            if (deviceInfoHelper.keys.contains("powerSaveModeEnabled"))
                marvelTrackingDTO.powerSaveModeEnabled =
                    (deviceInfoHelper.deviceInfoHelper.context.getSystemService("power") as? PowerManager)
                        ?.isPowerSaveMode ?: false

            if (deviceInfoHelper.keys.contains("processorCoresNumber"))
                marvelTrackingDTO.processorCoresNumber = deviceInfoHelper.deviceInfoHelper.processorCoreNumber

            if (deviceInfoHelper.keys.contains("ramMemorySize")) {
                // If ActivityManager is unavailable, memoryInfo keeps its default and totalMem
                // reports 0.
                val memoryInfo = ActivityManager.MemoryInfo()
                (deviceInfoHelper.deviceInfoHelper.context.getSystemService("activity") as? ActivityManager)
                    ?.getMemoryInfo(memoryInfo)
                // in megabytes
                marvelTrackingDTO.ramMemorySize = memoryInfo.totalMem / 1048576
            }

            if (deviceInfoHelper.keys.contains("systemInterfaceStyle"))
                marvelTrackingDTO.systemInterfaceStyle =
                    when (deviceInfoHelper.deviceInfoHelper.context.resources.configuration.uiMode and 0x30) {
                        16 -> "light"
                        32 -> "dark"
                        else -> "unknown"
                    }

            if (deviceInfoHelper.keys.contains("total_disk_capacity"))
                marvelTrackingDTO.totalDiskCapacity = try {
                    val statFs = StatFs(Environment.getExternalStorageDirectory().absolutePath)
                    // in megabytes
                    BigInteger.valueOf(statFs.blockCountLong)
                        .multiply(BigInteger.valueOf(statFs.blockSizeLong))
                        .toLong() / 1048576
                } catch (e: Exception) {
                    -1L
                }

        } catch (e: Throwable) {
            AnalyticsLogger.logException(DeviceInfoHelper.DeviceInfoHelperException(e))
            marvelTrackingDTO = MarvelTrackingDTO()
        }

        trackService.trackEvent(
            "device_ParamsData",
            GsonProvider.gson.toJson(marvelTrackingDTO)
        ).execute()

        // Installed apps go out as a separate event after the device parameters. The list excludes
        // packages with the given prefixes.
        if (deviceInfoHelper.keys.contains("installedApps")) {

            val installedApps = deviceInfoHelper.deviceInfoHelper
                .getListOfInstalledApps(
                    true,
                    arrayOf("com.google", "com.android")
                )

            val list = installedApps.toList()
            var installAppDTO = InstallAppDTO(
                list.map { app ->
                    InstallAppDTO.AppInfo(app.packageName, app.category)
                }.toMutableList()
            )

            trackService.trackEvent(
                "installed_apps",
                GsonProvider.gson.toJson(installAppDTO)
            ).execute()
        }
    }

    override fun onLoginSuccess(
        auth: AuthResponse,
        isEmail: Boolean,
        failed: (ErrorResponse) -> Unit,
    ) {
        scope.launch {
            AnalyticsLogger.log("onLoginSuccess $failed")

            // Waits 300 ms before tracking and routing begin.
            delay(300L)

            // If device tracking throws, proceedAuth still runs from the catch. If proceedAuth
            // throws, it is run once more, and a second failure goes to the scope handler.
            try {
                sendDeviceParamTracking()
                proceedAuth(auth, isEmail, failed)
            } catch (e: Throwable) {
                AnalyticsLogger.log("onLoginSuccess: Exception, will try update user one more time.")
                AnalyticsLogger.logException(e)
                proceedAuth(auth, isEmail, failed)
            }
        }
    }

    override fun saveFilters(regData: Map<String, String>) {
        // Fire-and-forget; a failure to save filters is only logged and never reported to the
        // caller.
        scope.launch {
            try {
                finderService.saveFilter(regData)
            } catch (e: Throwable) {
                AnalyticsLogger.logException(e)
            }
        }
    }
}
