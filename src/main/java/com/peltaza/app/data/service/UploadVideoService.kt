/*
 * Runs a foreground Android service that uploads a video file as a multipart POST and reports
 * progress through in-app notifications and tracking events. Each start command records its
 * startId in a shared set, then a coroutine reads the "video_file" and optional "back_payload"
 * extras and passes the file to Uploader, whose callback drives Notifications and Analytics. On
 * success the owner data is refreshed before that startId is released, while failure or an
 * escaping exception releases it at once. When the set empties, the service leaves the foreground
 * and stops with the last startId it received.
 */
package com.peltaza.app.data.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.content.ContextCompat
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.navigation.deeplink.LocalDeeplinkHelper
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.addChuck
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.domain.user.OwnerRefresher
import com.peltaza.app.main.MainActivity
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.File
import java.net.URI
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class UploadVideoService : Service(), KoinComponent {

    private val trackService by inject<TrackService>()
    private val inAppCenter by inject<InAppNotificationCenter>()
    private val preferencesHelper by inject<PreferencesHelper>()
    private val ownerRefresher by inject<OwnerRefresher>()

    /**
     * Created on first use, so TrackService is only resolved once an upload reports an event.
     */
    private val analytics: Analytics by lazy { Analytics(trackService) }

    private val notification: Notifications by lazy { Notifications(inAppCenter) }

    /**
     * SupervisorJob keeps one failed upload coroutine from cancelling the others that share this
     * scope.
     */
    private val serviceScope = CoroutineScope(IO + SupervisorJob())

    /**
     * Guarded by synchronizing on the set itself, because onStartCommand and the upload coroutines
     * touch it from different threads.
     */
    private val activeStartIds = mutableSetOf<Int>()
    private var lastStartId = 0

    private val uploader by lazy { Uploader(applicationContext, preferencesHelper) }

    /**
     * Both arguments are ignored. Any extended in-app click restarts this service with an intent
     * that carries the latest video file.
     */
    private val mClickInAppListener: (String?, String?) -> Unit = { type: String?, deeplink: String? ->
        ContextCompat.startForegroundService(this, Intent(applicationContext, UploadVideoService::class.java).putExtra("video_file", fileToUploadUri))
    }
    /**
     * Assigned at the start of invokeUpload, before the click listener is registered, so the
     * listener never reads it uninitialized; concurrent uploads overwrite it, leaving the most
     * recent file.
     */
    private lateinit var fileToUploadUri: String

    /**
     * Builds the ongoing notification and calls startForeground here, so the service is in the
     * foreground before any upload begins.
     */
    override fun onCreate() {
        super.onCreate()

        val notificationIntent = Intent(applicationContext, MainActivity::class.java)
            .apply {
                data = LocalDeeplinkHelper.createLocalLink("edit_profile", "UNKNOWN")
                addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        // The request code reuses the foreground notification id; FLAG_IMMUTABLE is only passed
        // from API 23 on.
        val pendingIntent = PendingIntent
            .getActivity(
                applicationContext,
                UPLOAD_FORGROUND_ID,
                notificationIntent,
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
            )
        // From API 26 the builder needs a channel id; older versions take the deprecated
        // constructor with fixed English text instead of string resources.
        val notificationBuilder: Notification.Builder = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Notification.Builder(
                applicationContext,
                "channel_other"
            )
                .setContentTitle(getString(R.string.common_uploading_text))
                .setContentText(getString(R.string.story_record_uploading))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_peltaza_logo)
                .setVibrate(LongArray(1) { 0L })
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(applicationContext)
                .setContentTitle("Upload live cover")
                .setContentText("Uploading your live cover")
                .setSmallIcon(R.drawable.ic_peltaza_logo)
                .setContentIntent(pendingIntent)
                .setVibrate(LongArray(1) { 0L })
        }
        startForeground(UPLOAD_FORGROUND_ID, notificationBuilder.build())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending refresh coroutines, which is why success waits for the refresh before
        // calling finishUpload.
        serviceScope.cancel()
        stopSelf()
    }

    /**
     * remove returns true only when the id was still present, so a second call for the same id
     * does nothing. Example: ids {1, 2} with lastStartId 2; finishing 1 leaves {2}, and finishing
     * 2 empties the set and calls stopSelf(2), which stops only if 2 is still the newest start id.
     */
    private fun finishUpload(startId: Int) {
        synchronized(activeStartIds) {
            if (activeStartIds.remove(startId) && activeStartIds.isEmpty()) {
                stopForeground(true)
                stopSelf(lastStartId)
            }
        }
    }

    @SuppressLint("BinaryOperationInTimber")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.i("Upload intent = ${intent}, extras = ${intent?.extras} flags = $flags, startId = $startId")
        // The id must be in the set before the coroutine starts, or a fast finishUpload could find
        // nothing to remove.
        synchronized(activeStartIds) {
            activeStartIds.add(startId)
            lastStartId = startId
        }
        serviceScope.launch(IO) {
            try {
                invokeUpload(intent, startId)
            } catch (e: Throwable) {
                finishUpload(startId)
                AnalyticsLogger.logException(e)
            }
        }
        // The system does not recreate the service after it is killed, so an interrupted upload is
        // not resumed.
        return START_NOT_STICKY
    }

    private suspend fun invokeUpload(
        intent: Intent?,
        startId: Int
    ) {
        // A missing extra falls back to an empty string.
        val videoFile = (intent?.extras?.getString("video_file") ?: "").also { fileToUploadUri = it }
        notification.listenToNetworkCallback(mClickInAppListener)
        val backPayload = intent?.extras?.getString("back_payload")
        // A "file:" URI is reduced to its path, e.g. "file:/sdcard/v.mp4" becomes "/sdcard/v.mp4";
        // a plain path is used unchanged.
        val fileToUpload = File(if (videoFile.startsWith("file:")) URI.create(videoFile).path else videoFile)

        // Integer division truncates: 1,572,864 bytes gives 1536 KB and then 1 MB, and any file
        // under 1 MB logs 0.
        val fileSizeInMB = fileToUpload.length() / 1024 / 1024
        Timber.i("FileSize = $fileSizeInMB")

        // Blocks this IO coroutine until the HTTP call completes, since Uploader executes the call
        // synchronously.
        uploader.upload(fileToUpload,
            backPayload,
            object : IUploaderCallback {
                override fun onUploadStart() {
                    notification.notify(
                        "story_upload",
                        applicationContext.getString(R.string.story_is_loading)
                    )
                    analytics.trackEvent("upload_start")
                    Timber.i("Start upload with startId = $startId")
                }

                override fun onUploadSuccess() {
                    notification.notify(
                        "story_upload",
                        applicationContext.getString(R.string.my_stories_is_moderated)
                    )
                    // Stops only after the refresh, because onDestroy cancels serviceScope.
                    serviceScope.launch { try { ownerRefresher.updateUser("pageview_UploadLiveCover") } finally { finishUpload(startId) } }
                    Timber.i("Upload success startId = $startId")
                    analytics.trackEvent("upload_finish")
                }

                // Releases the startId first, so a later failure in tracking or notifying cannot
                // keep the service alive.
                override fun onUploadFailed(error: String) {
                    Timber.i("Upload failed startId = $startId")
                    finishUpload(startId)
                    analytics.trackError(error)
                    notification.notify(
                        "story_upload_error",
                        applicationContext.getString(R.string.failed_upload_story),
                        "retry"
                    )
                }
            })
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Uploader calls onUploadStart after the request is built, then onUploadSuccess or
     * onUploadFailed depending on the response.
     */
    interface IUploaderCallback {
        fun onUploadStart()
        fun onUploadSuccess()
        fun onUploadFailed(error: String)
    }

    class Uploader(
        private val context: Context,
        private val preferencesHelper: PreferencesHelper,
    ) {

        /**
         * Throws when the warmup response or its upload URL is null; upload catches this and
         * reports a failure, and the lazy value is retried on the next call.
         */
        private val uploadUrl: String by lazy {
            val warmup = preferencesHelper.getWarmupResponse()
            "${warmup?.uploadPhotoUrl!!}video/upload.php"
        }

        /**
         * Five-minute connect, read and write timeouts leave room for large video bodies.
         */
        private val client: OkHttpClient by lazy {
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
            OkHttpClient.Builder().addChuck(context).apply {
                connectTimeout(5, TimeUnit.MINUTES)
                readTimeout(5, TimeUnit.MINUTES)
                writeTimeout(5, TimeUnit.MINUTES)
                addInterceptor(httpLoggingInterceptor)
            }.build()
        }

        fun upload(file: File, backPayload: String?, cb: IUploaderCallback) {
            try {
                val request = Request.Builder()
                    .url(uploadUrl)
                    .post(prepareRequestBody(file, backPayload))
                    .build()
                // Called only after the request is built, so a failure while building reports
                // onUploadFailed without a preceding start.
                cb.onUploadStart()
                // use closes the response after either callback returns.
                FirebasePerfOkHttpClient.execute(client.newCall(request)).use { response ->
                    if (!response.isSuccessful) {
                        cb.onUploadFailed(response.message)
                    } else {
                        cb.onUploadSuccess()
                    }
                }
            } catch (e: Exception) {
                AnalyticsLogger.logException(e)
                cb.onUploadFailed(e.toString())
                Timber.v("Error loading video file: $e")
            }
        }

        fun prepareRequestBody(file: File, backPayload: String?): RequestBody {
            // Reads warmup data again and throws if it is absent or has no upload key.
            val warmupResponse = preferencesHelper.getWarmupResponse()!!

            return MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "app",
                    warmupResponse.uploadPhotoApp ?: AppDelegate.defaultAppName
                )
                .addFormDataPart("source", "client")
                .addFormDataPart(
                    "user_id",
                    OwnerPrefs.sharedPreferences.getLong("ownerId", -1).toString()
                )
                .addFormDataPart("pk", warmupResponse.uploadPhotoPk!!)
                .addFormDataPart("type", "3")
                .addPart(
                    MultipartBody.Part.createFormData(
                        "video",
                        file.name,
                        file.asRequestBody("video/*".toMediaTypeOrNull())
                    )
                )
                .apply { backPayload?.let { addFormDataPart("back_payload", it) } }
                .build()
        }
    }

    class Notifications(private val mInAppCenter: InAppNotificationCenter) {

        private var isListenerHasSet = false

        fun notify(type: String, title: String, action: String? = null) {
            // Each call launches on a new main-thread scope, so notifications can be sent from the
            // IO upload thread.
            CoroutineScope(Dispatchers.Main.immediate + Job()).launch {
                var json: JSONObject? = null
                try {
                    json = JSONObject()
                    json.put("type", type)
                    if (type == "story_upload_error") {
                        // Only error notifications get this delay field.
                        json.put("delay", -20.toLong())
                    }
                    json.put("s", 999999999L)
                    json.put("n", title)
                    json.put("inappShow", true)
                    action?.let { json.put("action", it) }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    json = null
                }

                mInAppCenter.addJsonObject(json)
            }
        }

        /**
         * Registers the click listener at most once per Notifications instance; the service holds
         * one lazily created instance, so repeated uploads do not add duplicates.
         */
        fun listenToNetworkCallback(mClickInAppListener: (String?, String?) -> Unit) {
            if (isListenerHasSet) return
            mInAppCenter.extendedClickListeners.add(mClickInAppListener)
            isListenerHasSet = true
        }
    }

    /**
     * Every event name gets the "videoStories_" prefix, e.g. trackEvent("upload_start") sends
     * "videoStories_upload_start".
     */
    class Analytics(private val mTrackService: TrackService) {

        fun trackError(message: String) {
            mTrackService.trackEvent("videoStories_upload_failed", message)
                .enqueue(TrackingRequestCallback)
        }

        fun trackEvent(state: String) {
            mTrackService.trackEvent("videoStories_$state")
                .enqueue(TrackingRequestCallback)
        }
    }
}

/**
 * Serves as both the foreground notification id and the pending intent's request code.
 */
private const val UPLOAD_FORGROUND_ID = 5001
