/*
 * Sets up app-wide services when the process starts and, only in the app's main process, hooks app
 * open and close events to send tracking calls and to ask the socket layer to drop a finder cache
 * after time in the background. onCreate sets the owner preferences, the remote logger, the event
 * bus and Koin before anything injected is read. The close callback stores a background timestamp,
 * and the next open reads and clears it in checkIsNeedDropFinderCache. Stage builds also start
 * Pluto with device and user properties.
 */
package com.peltaza.app.presentation

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.StrictMode
import android.util.Log

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration

import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.FirebaseProxyEventHandler
import com.peltaza.app.common.FirebaseRemoteLogger
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.realtime.SocketConnectionHandler
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.util.Utils
import com.peltaza.app.kasha.KashaActivity
import com.peltaza.app.presentation.di.koin.Koin
import com.peltaza.app.presentation.ui.utils.AppStateManager
import com.peltaza.app.presentation.ui.utils.coroutines.oneTimeCoroutineScope
import com.peltaza.app.socket.SocketNotifier
import com.peltaza.app.thirdpartysdk.SDKInitializer
import com.peltaza.app.thirdpartysdk.SDKType
import com.mocklets.pluto.Pluto
import com.squareup.otto.Bus

import java.io.BufferedReader
import java.io.FileReader

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject
import org.koin.android.ext.android.inject

import timber.log.Timber

abstract class BaseAppDelegateImpl : Application(), AppDelegate, Configuration.Provider {

    /**
     * Resolved lazily from Koin on first access, so it must not be read before Koin.start in
     * onCreate.
     */
    val mTrackService: TrackService by inject()

    val mPreferencesHelper: PreferencesHelper by inject()

    private val sdkInitializer: SDKInitializer by inject()

    @JvmField
    val SafetyIO: CoroutineContext = Dispatchers.IO + CoroutineExceptionHandler { _, c ->
        AnalyticsLogger.logException(c)
    }

    /**
     * WorkManager takes its configuration from this provider, logging only INFO and above.
     */
    override fun getWorkManagerConfiguration() = Configuration.Builder()
        .setMinimumLoggingLevel(Log.INFO)
        .build()

    override fun onCreate() {
        // Assigned first, before super.onCreate and Koin, so any code from here on that reads
        // OwnerPrefs finds it set.
        OwnerPrefs.sharedPreferences = getSharedPreferences("owner", Context.MODE_PRIVATE)

        super.onCreate()

        // Set before any SafetyIO coroutine can fail, because the exception handler reports
        // through this logger.
        AnalyticsLogger.logger = FirebaseRemoteLogger(this)
        AppDelegate.bus = Bus()

        // Must run before the first read of mTrackService, mPreferencesHelper, sdkInitializer or
        // the injected socket handler.
        Koin.start(this)

        // Before API 28 the process name is read from /proc/<pid>/cmdline
        val processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            val pid = android.os.Process.myPid()
            if (pid <= 0) {
                null
            } else {
                // Any failure here (missing file, empty read) yields null, which never equals
                // packageName, so the main-process setup below is skipped.
                runCatching {
                    // Relaxes StrictMode only while the file is opened, and the finally block
                    // restores the old policy even if opening throws.
                    val policy = StrictMode.allowThreadDiskReads()
                    val reader = try {
                        BufferedReader(FileReader("/proc/$pid/cmdline"))
                    } finally {
                        StrictMode.setThreadPolicy(policy)
                    }
                    val name = try {
                        reader.readLine().trim { it <= ' ' }
                    } finally {
                        runCatching { reader.close() }
                    }
                    name
                }.getOrNull()
            }
        }
        // Only the main process matches the package name; a secondary process named like
        // "com.peltaza.app:worker" skips all the hooks below.
        if (processName == packageName) {
            // Clears the incoming-likes flag on each main-process start and runs the proxy event
            // handler in this coroutine's scope.
            oneTimeCoroutineScope(SafetyIO).launch(Dispatchers.IO) {
                mPreferencesHelper.sharedPreferences.edit {
                    putBoolean("isIncomingLikesViewed", false)
                }
                FirebaseProxyEventHandler().start(SocketNotifier.listenEvents(), this)
            }

            // Adjust and Facebook advertising instances are created before initSdks is called.
            oneTimeCoroutineScope(SafetyIO).launch {
                sdkInitializer.getOrCreate(SDKType.ADJUST)
                sdkInitializer.getOrCreate(SDKType.FACEBOOK_ADVERTISEMENT)

                sdkInitializer.initSdks()
            }

            val socketConnectionHandler: SocketConnectionHandler by inject()
            // The socket handler follows process-wide foreground and background changes.
            ProcessLifecycleOwner.get().lifecycle.addObserver(socketConnectionHandler)


            val appStateManager = AppStateManager()
            registerActivityLifecycleCallbacks(appStateManager)
            appStateManager.openAppCallback = {

                oneTimeCoroutineScope().launch(SafetyIO) {
                    try {
                        // -1 marks "no owner stored"; it picks user-level tracking over
                        // device-level tracking.
                        val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1)
                        if (ownerId != -1L) {
                            mTrackService.trackEventWithoutBatching("open_app").enqueue(TrackingRequestCallback)
                        } else {
                            mTrackService.trackEventByDevice("open_app")
                                .enqueue(TrackingRequestCallback)
                        }
                        val isNotificationsEnabled = NotificationManagerCompat.from(this@BaseAppDelegateImpl).areNotificationsEnabled()

                        // The stored state defaults to true, so with nothing stored, disabled
                        // notifications send "0" once, while enabled ones send nothing; after each
                        // change the new state is saved, so one change is reported once.
                        if (isNotificationsEnabled != OwnerPrefs.sharedPreferences.getBoolean("last_notification_state", true)
                        ) {
                            mTrackService.trackPushEnabled(
                                if (isNotificationsEnabled) "1" else "0",
                                ownerId.takeIf { it != -1L },
                            ).enqueue(TrackingRequestCallback)
                            OwnerPrefs.sharedPreferences.edit {
                                putBoolean("last_notification_state", isNotificationsEnabled)
                            }
                        }

                        mPreferencesHelper.setShouldShowCoordPromptRationale(true)
                        mPreferencesHelper.setShowIncomingLikeToolTipRationale(true)
                        // The drop-finder check runs only for a positive owner id.
                        if (OwnerPrefs.sharedPreferences.getLong("ownerId",
                                -1) <= 0) {
                            return@launch
                        }

                        checkIsNeedDropFinderCache()
                    } catch (t: Throwable) {
                        AnalyticsLogger.logException(t)
                    }
                }
            }

            // On collapse, KashaActivity adds the "kasha" context to the event; other activities
            // send it without context.
            appStateManager.closeAppCallback = { activity ->
                oneTimeCoroutineScope().launch(SafetyIO) {
                    Timber.d("Activity == " + activity.javaClass.simpleName)
                    if (activity is KashaActivity) {
                        if (OwnerPrefs.sharedPreferences.getLong("ownerId",
                                -1) != -1L
                        ) {
                            mTrackService.trackEventWithoutBatching("collapse_app", "kasha").enqueue(TrackingRequestCallback)
                        } else {
                            mTrackService.trackEventByDeviceWithCtx(
                                "collapse_app",
                                "kasha"
                            ).enqueue(TrackingRequestCallback)
                        }
                    } else {
                        if (OwnerPrefs.sharedPreferences.getLong("ownerId",
                                -1) != -1L) {
                            mTrackService.trackEventWithoutBatching("collapse_app").enqueue(TrackingRequestCallback)
                        } else {
                            mTrackService.trackEventByDevice("collapse_app").enqueue(TrackingRequestCallback)
                        }
                    }
                    // Released after the collapse event has been queued.
                    mTrackService.releaseBatch()
                    mPreferencesHelper.setShouldShowCoordPromptRationale(true)
                    mPreferencesHelper.setShowIncomingLikeToolTipRationale(true)
                    // Read back and cleared by checkIsNeedDropFinderCache on the next app open.
                    mPreferencesHelper.sharedPreferences.edit {
                        putLong("appGoToBackgroundTime", System.currentTimeMillis())
                    }
                }
            }
        }

        Glide.with(this)

        // Pluto starts only in stage builds.
        if (AppDelegate.isStage()) {
            Pluto.initialize(this, false)
            Pluto.setAppProperties(
                hashMapOf(
                    "User-Id" to OwnerPrefs.sharedPreferences.getLong("ownerId", -1).toString(),
                    "Device-id" to Utils.getAndroidId(this),
                    "Version" to "1.1.9",
                    "Version Code" to "19",
                    "Locale" to "${getString(R.string.string_language)}_${if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        resources.configuration.locales[0].country
                    } else {
                        resources.configuration.locale.country
                    }}",
                )
            )
        }
    }

    override fun onTerminate() {
        super.onTerminate()
    }

    /**
     * Turns the time spent in the background since the last collapse into a drop_finder_cache
     * event for the socket layer; it does nothing when no timestamp is stored.
     */
    private suspend fun checkIsNeedDropFinderCache() {
        val appGoesBackgroundTime = mPreferencesHelper.sharedPreferences.getLong(
            "appGoToBackgroundTime", -1
        )
        if (appGoesBackgroundTime > 0) {
            // Milliseconds become whole seconds; for example, a stored 1700000000500 gives
            // 1700000000, and a now of 1700000090999 gives 1700000090, so timeInBackground is 90.
            val openedTime = appGoesBackgroundTime / 1000
            // Reset to -1 so one background period is reported only once, even if the check runs
            // again before the next collapse.
            mPreferencesHelper.sharedPreferences.edit {
                putLong("appGoToBackgroundTime", -1)
            }

            val nowTime = System.currentTimeMillis() / 1000

            val timeInBackground = nowTime - openedTime
            // A zero or negative span, such as after the clock moved back, sends nothing.
            if (timeInBackground > 0) {
                val dropFinderCache = JSONObject().apply {
                    put("type", "drop_finder_cache")
                    put("timeInBackground", timeInBackground)
                }
                val array = JSONArray().put(dropFinderCache)
                // Sent as a one-element JSON array along with the current owner id.
                SocketNotifier.onSafetyReceive(array,
                    OwnerPrefs.sharedPreferences.getLong("ownerId", -1))
            }
        }
    }
}
