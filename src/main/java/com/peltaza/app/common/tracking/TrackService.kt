/*
 * Sends analytics and tracking calls to a remote API without making callers wait. Each public
 * tracking method launches its request in a background coroutine scope and at once returns a
 * shared Call whose response is always an empty success, so the real outcome never reaches the
 * caller. Direct calls go through trackRequest, which reads the body and turns an embedded error
 * payload or a thrown exception into a failed Result. Event-style methods build a TrackEventEntity
 * and pass it to sendTrackingOrAddToBatch, which drops expired events, writes the expiry into the
 * data and then either hands the event to a batch manager or sends it right away. Batching stays
 * off until setBatchConfig is called.
 */
package com.peltaza.app.common.tracking

import androidx.annotation.Keep
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.presentation.CoroutineContextProvider
import com.peltaza.app.common.remote.TrackData
import com.peltaza.app.common.tracking.batch.BatchManager
import com.peltaza.app.common.tracking.batch.DatabaseBatchManager
import com.peltaza.app.common.tracking.batch.InMemoryBatchManager
import com.peltaza.app.common.tracking.data.TrackApiService
import com.peltaza.app.common.tracking.data.TrackEventEntity
import com.peltaza.app.common.tracking.data.TrackingEventDao
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Headers
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Holds the batching configuration shared by every event-style method; it is read when each
 * launched coroutine runs, so a setBatchConfig call also affects events already launched but not
 * yet processed.
 */
@Keep
class TrackService(
    private val trackApi: TrackApiService,
    private val dao: TrackingEventDao,
    contextProvider: CoroutineContextProvider = CoroutineContextProvider(),
) {

    companion object {
        /**
         * Timber tag for the log line written when an event is dropped because its expiry date has
         * passed.
         */
        private const val TRACKING_EXPIRED = "tracking_expired"
    }

    /**
     * Tracking requests are fire and forget: they are launched in this scope
     * and the caller gets [mockCall] instead of a real call.
     */

    private val scope = CoroutineScope(contextProvider.io)

    /**
     * One instance is returned by every fire-and-forget method, so its response never reflects the
     * request that was actually sent.
     */
    private val mockCall = MockCall()

    /**
     * Read for each event in sendTrackingOrAddToBatch; false until setBatchConfig runs, so by
     * default events are sent one by one.
     */
    private var batchingEnabled = false
    /**
     * Null until setBatchConfig; while null, events go out immediately even if batching is
     * enabled.
     */
    private var batchManager: BatchManager? = null

    /**
     * Runs one request and folds every outcome into a Result: the body text on success, the parsed
     * ErrorResponse when the body carries an error field, or the thrown exception. logError only
     * controls logging, not whether a failure is returned.
     */
    private suspend fun trackRequest(
        logError: Boolean = true,
        request: suspend () -> ResponseBody,
    ): Result<String> {
        // runCatching turns network and I/O exceptions from request() and string() into a failure,
        // so a launched coroutine does not end with an exception.
        val result = runCatching {
            // use closes the body after it has been read, which releases the underlying
            // connection.
            request().use {
                val responseString = it.string()
                // A body that cannot be parsed as ErrorResponse yields null here and counts as
                // success, as does JSON without an error field.
                val errResponse = runCatching {
                    GsonProvider.gson.fromJson(
                        responseString,
                        ErrorResponse::class.java,
                    )
                }.getOrNull()
                // Success carries the raw body string; the ErrorResponse itself becomes the
                // failure value.
                when (errResponse?.error) {
                    null -> Result.success(responseString)
                    else -> Result.failure(errResponse)
                }
            }
        }.getOrElse { Result.failure<String>(it) }
        // Only what errorResponseOrNull yields is logged, with a generic message when the detail
        // message is missing.
        if (logError) {
            result.errorResponseOrNull()?.let {
                Timber.e(it.error?.detailMessage ?: "Error while send track request")
            }
        }
        return result
    }

    /**
     * Uses logError = false, so a failing ping leaves no error log; the result is discarded either
     * way.
     */
    fun ping(q: String?, e: Int): Call<ResponseBody> {
        scope.launch {
            trackRequest(logError = false) { trackApi.ping(q, e) }
        }
        return mockCall
    }

    /**
     * Awaits the current manager's releaseBatch; does nothing when setBatchConfig has never been
     * called.
     */
    suspend fun releaseBatch() {
        Timber.d("releaseBatch()")
        batchManager?.releaseBatch()
    }

    /**
     * Builds a new manager on every call and replaces the previous reference, even when enabled is
     * false; inMemory picks InMemoryBatchManager, otherwise DatabaseBatchManager backed by dao.
     */
    fun setBatchConfig(enabled: Boolean, batchSize: Long, inMemory: Boolean) {
        Timber.d("setBatchConfig(enabled: $enabled, size: $batchSize)")
        batchingEnabled = enabled
        val manager: BatchManager = if (inMemory) {
            InMemoryBatchManager(batchSize, trackApi)
        } else {
            DatabaseBatchManager(dao, trackApi, batchSize)
        }
        batchManager = manager
        Timber.d("setBatchConfig() enabled with ${manager::class.java.simpleName}")
    }

    /**
     * Like the other direct methods, this bypasses batching and expiry handling: the API call is
     * made as soon as the coroutine runs.
     */
    fun trackAdClick(
        placement_id: String?,
        network: String?,
        child_network: String?,
        child_id: String?,
    ): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.trackAdClick(placement_id, network, child_network, child_id) }
        }
        return mockCall
    }

    fun trackAdReward(ctx: String?): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.trackAdReward(ctx) }
        }
        return mockCall
    }

    fun trackAdShow(
        placement_id: String?,
        network: String?,
        child_network: String?,
        child_id: String?,
    ): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.trackAdShow(placement_id, network, child_network, child_id) }
        }
        return mockCall
    }

    fun trackAppsflyer(params: Map<String, String>?): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.trackAppsflyer(params) }
        }
        return mockCall
    }

    fun trackBranch(device_id: String?, data: String?): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.trackBranch(device_id, data) }
        }
        return mockCall
    }

    /**
     * mts is taken when this method is called, before launch, so a delayed coroutine still records
     * the call time. With the default expires of null the event never expires.
     */
    fun trackEvent(
        action: String,
        important: Boolean = true,
        expires: LocalDate? = null,
    ): Call<ResponseBody> {
        scope.launch {
            sendTrackingOrAddToBatch(
                TrackEventEntity(
                    action = action,
                    data = null,
                    senderId = null,
                    ctx = null,
                    mts = System.currentTimeMillis(),
                    important = important,
                ),
                expires,
            )
        }
        return mockCall
    }

    fun trackEventAndCtx(
        action: String,
        ctx: String?,
        important: Boolean = true,
        expires: LocalDate? = null,
    ): Call<ResponseBody> {
        scope.launch {
            sendTrackingOrAddToBatch(
                TrackEventEntity(
                    action = action,
                    data = null,
                    senderId = null,
                    ctx = ctx,
                    mts = System.currentTimeMillis(),
                    important = important,
                ),
                expires,
            )
        }
        return mockCall
    }

    /**
     * The two trackEventByDevice overloads differ only in whether data is sent; neither uses
     * batching.
     */
    fun trackEventByDevice(action: String, data: String?): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.trackEventByDevice(action, data) }
        }
        return mockCall
    }

    fun trackEventByDevice(action: String): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.trackEventByDevice(action) }
        }
        return mockCall
    }

    /**
     * Passes ctx by name so it reaches the API's ctx parameter rather than data.
     */
    fun trackEventByDeviceWithCtx(action: String, ctx: String): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.trackEventByDevice(action, ctx = ctx) }
        }
        return mockCall
    }

    fun trackEventByDeviceWithData(
        action: String,
        data: String?,
        ctx: String?,
    ): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.trackEventByDevice(action, data, ctx) }
        }
        return mockCall
    }

    /**
     * Returns nothing, unlike the other methods. A stored ownerId above zero picks the batched
     * trackEvent path; the default of -1, zero or any negative value falls back to the device
     * endpoint, which is sent at once.
     */
    fun trackEventByUserOrDevice(
        action: String,
        data: String? = null,
        ctx: String? = null,
        important: Boolean = true,
    ) {
        // Read synchronously on the caller's thread before anything is launched.
        val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
        if (ownerId > 0L) {
            // Resolves to the trackEvent overload taking data and context, so ctx becomes the
            // event's ctx.
            trackEvent(action, data, ctx, important)
        } else {
            trackEventByDeviceWithData(action, data, ctx)
        }
    }

    /**
     * Sends one entity straight to the API on Dispatchers.IO, not on the injected context
     * provider, and returns the Result. Only action, data, senderId and ctx are sent; mts and
     * important are not passed here.
     */
    suspend fun trackEventSync(entity: TrackEventEntity) =
        withContext(Dispatchers.IO) {
            trackRequest { trackApi.trackEvent(entity.action, entity.data, entity.senderId, entity.ctx) }
        }

    fun trackEventWithUserData(
        action: String,
        userId: Long?,
        important: Boolean = true,
        expires: LocalDate? = null,
    ): Call<ResponseBody> {
        scope.launch {
            sendTrackingOrAddToBatch(
                TrackEventEntity(
                    action = action,
                    data = null,
                    senderId = userId,
                    ctx = null,
                    mts = System.currentTimeMillis(),
                    important = important,
                ),
                expires,
            )
        }
        return mockCall
    }

    fun trackEventWithUserDataWithCtx(
        action: String,
        ctx: String,
        userId: Long,
        important: Boolean = true,
        expires: LocalDate? = null,
    ): Call<ResponseBody> {
        scope.launch {
            sendTrackingOrAddToBatch(
                TrackEventEntity(
                    action = action,
                    data = null,
                    senderId = userId,
                    ctx = ctx,
                    mts = System.currentTimeMillis(),
                    important = important,
                ),
                expires,
            )
        }
        return mockCall
    }

    /**
     * Skips both batching and expiry handling, and sends no data or sender id.
     */
    fun trackEventWithoutBatching(action: String, ctx: String? = null): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.trackEvent(action, null, null, ctx) }
        }
        return mockCall
    }

    fun trackGAID(ga_id: String?, device_id: String?): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.trackGAID(ga_id, device_id) }
        }
        return mockCall
    }

    fun trackInstall(
        device_id: String?,
        app_version: Int,
        android_version: Int,
        device_vendor: String?,
        device_model: String?,
        landing_name: String?,
        install_market: String?,
        ga_id: String,
        trackId: String?,
    ): Call<ResponseBody> {
        scope.launch {
            trackRequest {
                trackApi.trackInstall(
                    device_id,
                    app_version,
                    android_version,
                    device_vendor,
                    device_model,
                    landing_name,
                    install_market,
                    ga_id,
                    trackId,
                )
            }
        }
        return mockCall
    }

    fun trackNetworkPerformance(trackData: TrackData?): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.trackNetworkPerformance(trackData) }
        }
        return mockCall
    }

    fun trackPush(operation: Int, map: Map<String, String>): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.trackPush(operation, map) }
        }
        return mockCall
    }

    fun trackLocation(latitude: Double, longitude: Double, ownerId: Long): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.trackLocation(latitude, longitude, ownerId) }
        }
        return mockCall
    }

    fun trackPushEnabled(enabled: String?, senderId: Long?): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.trackPushEnabled(enabled, senderId) }
        }
        return mockCall
    }

    fun trackPushIdWithoutToken(pushService: Int, token: String?): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.tackPushIdWithoutToken(pushService, token) }
        }
        return mockCall
    }

    fun trackPushWithoutToken(operation: Int, map: Map<String, String>?): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.tackPushWithoutToken(operation, map) }
        }
        return mockCall
    }

    fun trackReferrer(
        install_referrer: String?,
        install_begin_ts: Long,
        referrer_click_ts: Long,
    ): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.trackReferrer(install_referrer, install_begin_ts, referrer_click_ts) }
        }
        return mockCall
    }

    fun trackSupportButtonClick(
        button: String?,
        messageTs: Long,
        buttonType: String?,
        botId: Long,
        templateId: String?,
    ): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.trackSupportButtonClick(button, messageTs, buttonType, botId, templateId) }
        }
        return mockCall
    }

    fun trackSupportQuestionClickEvent(operation: String?, section: String?, botId: Long): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.trackSupportQuestionClickEvent(operation, section, botId) }
        }
        return mockCall
    }

    fun trackSupportThreadChatEvent(operation: String?, botId: Long): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.trackSupportThreadChatEvent(operation, botId) }
        }
        return mockCall
    }

    fun trackSupportThreadMediaEvent(operation: String?, templateId: String?, botId: Long): Call<ResponseBody> {
        scope.launch {
            trackRequest { trackApi.trackSupportThreadMediaEvent(operation, templateId, botId) }
        }
        return mockCall
    }

    fun trackUpdate(
        device_id: String?,
        android_version: Int,
        device_vendor: String,
        device_model: String,
        app_version: Int,
        ga_id: String,
        trackId: String?,
    ): Call<ResponseBody> {
        scope.launch {
            trackRequest {
                trackApi.trackUpdate(
                    device_id,
                    android_version,
                    device_vendor,
                    device_model,
                    app_version,
                    ga_id,
                    trackId,
                )
            }
        }
        return mockCall
    }

    /**
     * Most general of the event overloads: data and context map straight onto the entity, and
     * senderId stays null.
     */
    fun trackEvent(
        action: String,
        data: String? = null,
        context: String? = null,
        important: Boolean = true,
        expires: LocalDate? = null,
    ): Call<ResponseBody> {
        scope.launch {
            sendTrackingOrAddToBatch(
                TrackEventEntity(
                    action = action,
                    data = data,
                    senderId = null,
                    ctx = context,
                    mts = System.currentTimeMillis(),
                    important = important,
                ),
                expires,
            )
        }
        return mockCall
    }

    /**
     * senderId and ctx are non-null here, which sets this overload apart from the nullable
     * trackEventAndCtx variants.
     */
    fun trackEventAndCtx(
        action: String,
        senderId: Long,
        ctx: String,
        important: Boolean = true,
        expires: LocalDate? = null,
    ): Call<ResponseBody> {
        scope.launch {
            sendTrackingOrAddToBatch(
                TrackEventEntity(
                    action = action,
                    data = null,
                    senderId = senderId,
                    ctx = ctx,
                    mts = System.currentTimeMillis(),
                    important = important,
                ),
                expires,
            )
        }
        return mockCall
    }

    fun trackEvent(
        action: String,
        senderId: Long?,
        important: Boolean = true,
        expires: LocalDate? = null,
    ): Call<ResponseBody> {
        scope.launch {
            sendTrackingOrAddToBatch(
                TrackEventEntity(
                    action = action,
                    data = null,
                    senderId = senderId,
                    ctx = null,
                    mts = System.currentTimeMillis(),
                    important = important,
                ),
                expires,
            )
        }
        return mockCall
    }

    fun trackEvent(
        action: String,
        data: String?,
        senderId: Long?,
        important: Boolean = true,
        expires: LocalDate? = null,
    ): Call<ResponseBody> {
        scope.launch {
            sendTrackingOrAddToBatch(
                TrackEventEntity(
                    action = action,
                    data = data,
                    senderId = senderId,
                    ctx = null,
                    mts = System.currentTimeMillis(),
                    important = important,
                ),
                expires,
            )
        }
        return mockCall
    }

    fun trackEventAndCtx(
        action: String,
        data: String?,
        senderId: Long?,
        ctx: String?,
        important: Boolean = true,
        expires: LocalDate? = null,
    ): Call<ResponseBody> {
        scope.launch {
            sendTrackingOrAddToBatch(
                TrackEventEntity(
                    action = action,
                    data = data,
                    senderId = senderId,
                    ctx = ctx,
                    mts = System.currentTimeMillis(),
                    important = important,
                ),
                expires,
            )
        }
        return mockCall
    }

    fun trackEventAndCtx(
        action: String,
        data: String?,
        ctx: String?,
        important: Boolean = true,
        expires: LocalDate? = null,
    ): Call<ResponseBody> {
        scope.launch {
            sendTrackingOrAddToBatch(
                TrackEventEntity(
                    action = action,
                    data = data,
                    senderId = null,
                    ctx = ctx,
                    mts = System.currentTimeMillis(),
                    important = important,
                ),
                expires,
            )
        }
        return mockCall
    }

    /**
     * Shared path for every event-style method. The order matters: the expiry check runs first so
     * stale events are neither stamped nor queued, then the expiry is written into data, then the
     * batching flags choose between queueing and an immediate send.
     */
    private suspend fun sendTrackingOrAddToBatch(
        entity: TrackEventEntity,
        ttl: LocalDate? = null,
    ) {
        val now = LocalDate.now()
        // Only dates strictly before today are dropped; an event expiring today is still sent. For
        // example, expires set to yesterday's date is logged under TRACKING_EXPIRED and discarded,
        // while today's date goes through.
        if (ttl != null && ttl.isBefore(now)) {
            Timber.tag(TRACKING_EXPIRED).e(entity.action)
            return
        }
        // Epoch seconds of midnight at the start of the expiry day in the device's time zone; null
        // when there is no expiry.
        val ttlTimestamp = ttl?.atStartOfDay()?.atZone(ZoneId.systemDefault())?.toEpochSecond()
        val entityWithTTL = if (ttl == null) {
            entity
        } else {
            // A new entity with the same fields, except that data gains the expiry suffix: with
            // timestamp T, null data becomes "track_expire_ts : T" and data "a=1" becomes "a=1
            // track_expire_ts : T".
            TrackEventEntity(
                action = entity.action,
                data = entity.data?.plus(" ").orEmpty() + "track_expire_ts : $ttlTimestamp",
                senderId = entity.senderId,
                ctx = entity.ctx,
                mts = entity.mts,
                important = entity.important,
            )
        }
        // This case only logs; the branch below then sends the event immediately.
        if (batchingEnabled && batchManager == null) {
            Timber.e("Batching enabled but batchManager == null, send tracking immediately")
        }
        // When queued, the manager decides when the event is sent, and trackEventSync is not
        // called here.
        if (batchingEnabled && batchManager != null) {
            batchManager?.addBatchEvent(entityWithTTL)
        } else {
            trackEventSync(entityWithTTL)
        }
    }

    /**
     * Call handed out by the fire-and-forget methods; it always answers with an empty 200 response.
     */
    class MockCall : Call<ResponseBody> {

        /**
         * Returns the same instance, since it holds no per-call state.
         */
        override fun clone(): Call<ResponseBody> = this

        /**
         * Builds a fresh 200 response with an empty body and no content type on each call; the
         * localhost request is attached only because the OkHttp response builder requires a
         * request. No network call is made.
         */
        override fun execute(): Response<ResponseBody> {
            return Response.success(
                "".toResponseBody(null),
                okhttp3.Response.Builder()
                    .request(Request.Builder().url("http://localhost/").build())
                    .protocol(Protocol.HTTP_1_1)
                    .message("OK")
                    .code(200)
                    .headers(Headers.Builder().build())
                    .build(),
            )
        }

        /**
         * Calls back synchronously on the caller's thread with a success; onFailure is never
         * invoked.
         */
        override fun enqueue(callback: Callback<ResponseBody>) {
            callback.onResponse(this, execute())
        }

        override fun isExecuted(): Boolean = TODO()

        /**
         * Does nothing, and isCanceled keeps returning false afterwards.
         */
        override fun cancel() {}

        override fun isCanceled(): Boolean = false

        // Built without a url, so this always throws "url == null".
        override fun request(): Request = Request.Builder().build()

        /**
         * No timeout applies, since nothing is sent.
         */
        override fun timeout(): Timeout = Timeout.NONE
    }
}
