/*
 * Turns raw socket messages into typed live connect events and hands other live connect needs to
 * app services. Messages from SocketNotifier are narrowed to RawJson, then parsed by
 * toLiveConnectEvent. Any exception while parsing is logged and that message is dropped, so the
 * event flow keeps running. Owner loading, thread navigation and in-app banners go to the
 * repository, ThreadActivity and InAppNotificationCenter. Banners are JSONObjects with "type",
 * "s", "n", "m" and "inappShow" keys, passed to addJsonObject.
 */
package com.peltaza.app.liveConnect

import android.content.Context
import android.view.ViewGroup

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.data.model.UserResponse
import com.peltaza.app.common.data.model.toUi
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.liveconnect.LiveConnectBridge
import com.peltaza.app.liveconnect.remote.LiveConnectNodeEvent
import com.peltaza.app.liveconnect.remote.LiveConnectQuestion
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.socket.SocketNotifier

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

import org.json.JSONException
import org.json.JSONObject

class LiveConnectBridgeImpl(
    private val ownerRepository: OwnerUserRepository,
    private val inAppNotificationCenter: InAppNotificationCenter,
) : LiveConnectBridge {

    private val gson = GsonProvider.gson

    /**
     * Maps a raw socket message to a live connect event, or null when the type is not a live connect one.
     * Questions that fail to parse are logged and skipped.
     */
    private fun toLiveConnectEvent(obj: JSONObject): LiveConnectNodeEvent? {
        val type = obj.optString("type")
        // The prefix check rejects other socket types early. A type with the prefix but no branch,
        // such as "liveConnectFoo", still falls to else and gives null.
        if (!type.startsWith("liveConnect")) return null
        return when (type) {
            "liveConnectStart" -> {
                // getJSONObject, getString and the !! on toUi() throw when "user" or "channel_id"
                // is missing or the user does not map. The caller catches this and drops the whole
                // message.
                val user = gson.fromJson(obj.getJSONObject("user").toString(), UserResponse::class.java)
                val channelId = obj.getString("channel_id")
                // A missing game_id becomes -1. Each question parses on its own: one bad entry is
                // logged and left out, the rest are kept, and a missing array gives an empty list.
                LiveConnectNodeEvent.Start(
                    gameId = obj.optInt("game_id", -1),
                    opponent = user.toUi()!!,
                    channelId = channelId,
                    questions = obj.optJSONArray("questions")
                        ?.let { arr ->
                            (0 until arr.length()).mapNotNull { i ->
                                runCatching { gson.fromJson(arr.optJSONObject(i).toString(), LiveConnectQuestion::class.java) }
                                    .onFailure { AnalyticsLogger.logException(it) }
                                    .getOrNull()
                            }
                        }
                        ?: emptyList(),
                )
            }
            "liveConnectMismatch" -> LiveConnectNodeEvent.ConnectMismatch(reason = obj.optString("text") ?: "")
            "liveConnectChat" -> LiveConnectNodeEvent.GoToChat
            "liveConnectSkip" -> LiveConnectNodeEvent.Skip
            else -> null
        }
    }

    override suspend fun listenLiveConnectEvents(): Flow<LiveConnectNodeEvent> {
        return SocketNotifier.listenRawEvents()
            .filterIsInstance<SocketNotifier.NodeEvent.RawJson>()
            .map { it.rawJson }
            .mapNotNull { obj ->
                try {
                    // The try/catch is here and not only in the parser, so one malformed message
                    // cannot end collection for the subscriber.
                    toLiveConnectEvent(obj)
                } catch (t: Throwable) {
                    AnalyticsLogger.logException(t); null
                }
            }
    }

    override suspend fun loadOwnerUser(): SimpleUser? {
        return ownerRepository.loadAsSimpleUser()
    }

    override fun openThread(host: Context, threadId: Long) {
        // ThreadActivity is started from the given host context with a fixed string as its third
        // argument.
        ThreadActivity.newInstance(host, threadId, "pageview_LiveConnect")
    }

    override fun setInAppContainer(container: ViewGroup?, targetName: String?) {
        // The container and the target are set together, and targetName may be null.
        inAppNotificationCenter.setContainer(container)
        inAppNotificationCenter.setTarget(
            InAppNotificationCenter.TargetInfo().apply { this.targetName = targetName },
        )
    }

    override fun showLiveConnectErrorInApp(title: String?, msg: String) {
        inAppNotificationCenter.addJsonObject(
            try {
                // If building the object throws JSONException, null is passed to addJsonObject in
                // place of the banner.
                JSONObject().apply {
                    put("type", "liveconnect_info")
                    put("s", 999999999L)
                    put("n", title ?: "")
                    // On Android, JSONObject.put with a null value removes the key. Here msg is
                    // non-null, so "m" is always present.
                    put("m", msg)
                    put("inappShow", true)
                }
            } catch (e: JSONException) {
                e.printStackTrace(); null
            },
        )
    }

    override fun showLiveConnectInfoInApp(name: String?, message: String?) {
        inAppNotificationCenter.addJsonObject(
            try {
                JSONObject().apply {
                    put("type", "liveconnect_info")
                    put("s", 999999999L)
                    put("n", name ?: "")
                    // message is nullable, so a null message leaves the banner without an "m" key.
                    put("m", message)
                    put("inappShow", true)
                }
            } catch (e: JSONException) {
                e.printStackTrace(); null
            },
        )
    }

    override fun showLiveConnectReportInApp(title: String?, msg: String) {
        inAppNotificationCenter.addJsonObject(
            try {
                JSONObject().apply {
                    // Unlike the two liveconnect_info banners, this one uses the
                    // "message_sent_success" type and adds an "icon" value of 1.
                    put("type", "message_sent_success")
                    put("s", 999999999L)
                    put("n", title ?: "")
                    put("m", msg)
                    put("icon", 1)
                    put("inappShow", true)
                }
            } catch (e: JSONException) {
                e.printStackTrace(); null
            },
        )
    }
}
