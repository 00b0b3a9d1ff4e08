/*
 * Turns server error bodies into navigation to restriction screens such as bans, deactivation or
 * photo verification. proxyResponse parses a body on a background scope, and handleError maps its
 * error code to a ServerEvents value. handleError emits that value into a shared flow. Each
 * activity that calls observeServerEvents collects the flow in its own lifecycle scope and opens
 * the matching screen. A null emitted afterwards resets duplicate suppression.
 */
package com.peltaza.app.navigation

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.utils.IO
import com.peltaza.app.noway.NoWayActivity
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.utils.coroutines.oneTimeCoroutineScope
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import timber.log.Timber

object UserBanEventBus {

    private val gson: Gson = GsonProvider.gson
    private val scope: CoroutineScope = oneTimeCoroutineScope(IO)

    /**
     * No replay or buffer is configured, so an event emitted while no activity is collecting is
     * dropped rather than held.
     */
    private val serverEventFlow = MutableSharedFlow<ServerEvents?>()

    // Maps server error codes to the screen that has to be shown
    private suspend fun handleError(e: ErrorResponse.Error) {
        try {
            // For example, code 1052 becomes ShowUserTemporaryBanned carrying the whole error, so
            // the ban screen can use its details. Any unlisted code gives null, and nothing is
            // emitted.
            val serverEvent: ServerEvents? = when (e.code) {
                1010 -> {
                    ServerEvents.ShowPhotoVerification
                }
                1011 -> {
                    ServerEvents.ShowUserIsBanned
                }
                1012 -> {
                    ServerEvents.ShowUserSelfRemoved
                }
                1052 -> {
                    ServerEvents.ShowUserTemporaryBanned(e)
                }
                1013 -> {
                    ServerEvents.ShowUserDeactivated
                }

                else -> null
            }
            if (serverEvent != null) serverEventFlow.emit(serverEvent)
        } catch (e: Exception) {
            // Failures while mapping or emitting are logged to analytics instead of propagating
            // into the background scope.
            AnalyticsLogger.logException(e)
        }
    }

    fun observeServerEvents(activity: FragmentActivity, finishAtReceive: Boolean = false) {
        activity.lifecycleScope.launch {
            // distinctUntilChanged sits before filterNotNull, so an emitted null breaks a run of
            // equal values and lets the same event open its screen again later.
            serverEventFlow
                .distinctUntilChanged()
                .filterNotNull()
                .collectLatest { serverEvent ->
                    Timber.d("observeServerEvents() called with $serverEvent")
                    val opened = openScreenFromServerEvent(activity, serverEvent)
                    if (opened) {
                        if (finishAtReceive) {
                            activity.finish()
                        }
                        // After ten seconds this collector emits null, which reaches every
                        // collector, so a repeat of this event is no longer suppressed.
                        delay(10000)
                        Timber.d("Cleared event $serverEvent")
                        serverEventFlow.emit(null)
                    }
                }
        }
    }

    fun proxyResponse(bodyString: String) {
        scope.launch {
            // A body that does not parse as ErrorResponse JSON yields null and is ignored.
            val response = try {
                gson.fromJson(bodyString, ErrorResponse::class.java)
            } catch (e: Throwable) {
                null
            }
            val error = response?.error
            if (error != null) {
                handleError(error)
            }
        }
    }

    /**
     * Returns true only when the event matched and a screen was started. A null or unmatched event
     * returns false, so the caller neither finishes the activity nor schedules a reset.
     */
    private suspend fun openScreenFromServerEvent(activity: FragmentActivity, serverEvent: ServerEvents?): Boolean {
        val id: String = "pageview_warmup"
        Timber.d("openScreenFromServerEvent = $activity, serverEvent = $serverEvent ")
        return when (serverEvent) {
            ServerEvents.ShowPhotoVerification -> {
                FragmentContainerActivity.newInstancePhotoVerification(false, false, activity, id)
                true
            }
            ServerEvents.ShowUserIsBanned -> {
                NoWayActivity.newInstanceBanned(activity, id)
                true
            }
            is ServerEvents.ShowUserTemporaryBanned -> {
                NoWayActivity.newInstanceTemporaryBanned(activity, id, serverEvent.error)
                true
            }
            ServerEvents.ShowUserSelfRemoved -> {
                NoWayActivity.newInstanceSelfRemoved(activity, id)
                true
            }
            ServerEvents.ShowUserDeactivated -> {
                NoWayActivity.newInstanceDeactivated(activity, id)
                true
            }
            else -> false
        }
    }

    fun clearLastEvent() {
        // Emits null without suspending, so it can be called from outside a coroutine.
        serverEventFlow.tryEmit(null)
    }
}
