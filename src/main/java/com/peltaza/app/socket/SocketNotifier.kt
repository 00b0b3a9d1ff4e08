/*
 * Turns incoming socket JSON messages into typed NodeEvent values and publishes them on two shared
 * flows. onReceive picks a branch from the message's "type" field and builds the event, reading
 * fields with org.json or parsing payloads with Gson. A built event goes to the replaying typed
 * channel only when emitToFlow is true; otherwise, and also when no event results, the untouched
 * JSON goes to the raw flow. onSafetyReceive feeds a JSON array through onReceive one item at a
 * time, decides emitToFlow from each item's "s" timestamp, and catches anything an item throws.
 * NodeEvent is the sealed hierarchy that collectors match on.
 */
package com.peltaza.app.socket

import android.os.Parcel
import android.os.Parcelable
import com.peltaza.app.boost.remote.response.UserHandyBoostStateResponse
import com.peltaza.app.center.data.CenterEvent
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.counters.CountersResponse
import com.peltaza.app.data.model.pojo.user.Image
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.model.pojo.uxscores.UxScoresResponse
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse
import com.peltaza.app.data.util.featureConsumeService.data.FeatureSettingsResponse
import com.peltaza.app.mutuals.data.MutualDTO
import com.peltaza.app.mutuals.data.MutualUser
import com.peltaza.app.presentation.ui.utils.inapp.InApp
import com.peltaza.app.promo.data.hidden_likes.HiddenLikesPromo
import com.peltaza.app.videocall.entity.Receiver
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

/**
 * A single process-wide instance, so every sender and every collector shares the same two flows.
 */
object SocketNotifier {

    private val gson = GsonProvider.gson
    // Holds one event for slow collectors; with no collector an event is dropped.
    private val rawJsonChannel = MutableSharedFlow<NodeEvent.RawJson>(extraBufferCapacity = 1)
    /**
     * With replay = 1, each new collector first receives the most recent event. The buffer holds
     * only that one value, so emit may suspend while a subscriber has not yet taken the previous
     * event.
     */
    val channel: MutableSharedFlow<NodeEvent> = MutableSharedFlow(replay = 1)

    /**
     * Collectors get the replayed latest event first and then each new one.
     */
    fun listenEvents() = channel.filterNotNull()
    /**
     * Exposed read-only, so collectors cannot emit into the raw flow.
     */
    fun listenRawEvents() = rawJsonChannel.asSharedFlow()

    /**
     * Exceptions from getString, getLong or Gson in the branches below are not caught here and
     * reach the caller; onSafetyReceive catches them per item.
     */
    suspend fun onReceive(jsonObject: JSONObject, emitToFlow: Boolean) {
        Timber.i("On Event $jsonObject")
        // optString returns an empty string when "type" is missing, which matches no branch, so
        // the event is null and the message goes to the raw flow.
        val event: NodeEvent? = when (jsonObject.optString("type")) {
            "streams" -> {
                NodeEvent.StreamEvent(jsonObject)
            }
            "prompt_gender" -> {
                NodeEvent.Prompt.GENDER
            }
            "prompt_photo" -> {
                // A missing promptType defaults to -1, so missing, zero and negative values all
                // produce the plain photo prompt.
                val promptType = jsonObject.optInt("promptType", -1)
                if (promptType <= 0) {
                    NodeEvent.Prompt.PHOTO
                } else {
                    val badPhotoJson = jsonObject.optJSONObject("badPhoto")
                    if (badPhotoJson == null) {
                        NodeEvent.Prompt.PHOTO
                    } else {
                        // The first non-empty value wins, checked in this order: url_s, then
                        // url_b, then urlB. If all three are empty, the code falls back to the
                        // plain photo prompt.
                        val badPhotoUrl =
                            badPhotoJson.optString("url_s").takeIf { it.isNotEmpty() }
                                ?: badPhotoJson.optString("url_b").takeIf { it.isNotEmpty() }
                                ?: badPhotoJson.optString("urlB").takeIf { it.isNotEmpty() }

                        if (badPhotoUrl == null) {
                            NodeEvent.Prompt.PHOTO
                        } else {
                            // Examples: promptType 1 gives skippable with negative text, 2 gives
                            // skippable with positive text, 3 gives neither, and 4 gives not
                            // skippable with positive text.
                            val positiveText = promptType % 2 == 0
                            val skippable = promptType == 1 || promptType == 2
                            NodeEvent.Prompt.BadPhoto(badPhotoUrl, skippable, positiveText)
                        }
                    }
                }
            }
            "promo_popup" -> {
                // An event is built whenever deeplink.data exists, because optInt yields 0 when
                // purchaseContext is absent. A missing deeplink or data object yields null.
                jsonObject
                    .optJSONObject("deeplink")
                    ?.optJSONObject("data")
                    ?.optInt("purchaseContext")
                    ?.let { NodeEvent.Promo(it, null) }
            }
            "unblur_limit_updated" -> {
                // When parsing fails, the exception is logged and getOrNull gives null. The run
                // block still builds the event, so collectors can receive a null config.
                val limitedSwipeConfigJson = jsonObject.optString("data")
                runCatching {
                    gson.fromJson(
                        limitedSwipeConfigJson,
                        FeatureSettingsResponse.UnblurLimit::class.java
                    )
                }
                    .onFailure(AnalyticsLogger::logException)
                    .getOrNull()
                    .run {
                        NodeEvent.UnblurLimitUpdate(this)
                    }
            }
            "counters" -> {
                // getString throws when "payload" is missing, so this message type needs a payload
                // string holding the counters JSON.
                gson.fromJson(jsonObject.getString("payload"), CountersResponse::class.java)
                    .let { NodeEvent.Counters(it) }
            }
            "ux_score" -> {
                // The whole message object is parsed, not a nested field.
                gson.fromJson(jsonObject.toString(), UxScoresResponse::class.java)
                    .let { NodeEvent.UxScore(it) }
            }
            "bottomSheet" -> {
                val subtype = jsonObject.optString("subtype")
                NodeEvent.BottomSheet(subtype)
            }
            "showRateTheApp" -> {
                val rateType = jsonObject.optString("rateType")
                val showByInapp = jsonObject.optBoolean("showByInapp", false)
                rateType?.let { NodeEvent.ShowRateApp(rateType, showByInapp) }
            }
            "survey" -> {
                // The second let is not a safe call, so a missing deeplink or data object still
                // produces a UxSurvey event carrying a null survey.
                jsonObject.optJSONObject("deeplink")
                    ?.optJSONObject("data")
                    ?.let { gson.fromJson(it.toString(), UxSurveyResponse.Survey::class.java) }
                    .let { NodeEvent.UxSurvey(it) }
            }
            "compatibility_limit_updated" -> {
                val compatibilityLimitJson = jsonObject.optString("data")
                runCatching {
                    gson.fromJson(
                        compatibilityLimitJson,
                        FeatureSettingsResponse.CompatibilityLimit::class.java
                    )
                }
                    .onFailure(AnalyticsLogger::logException)
                    .getOrNull()
                    .run {
                        NodeEvent.CompatibilityChecksLimitUpdate(this)
                    }
            }
            "rollbacks_limit_updated" -> {
                val limitedSwipeConfigJson = jsonObject.optString("data")
                runCatching {
                    gson.fromJson(
                        limitedSwipeConfigJson,
                        FeatureSettingsResponse.RollbacksLimit::class.java
                    )
                }
                    .onFailure(AnalyticsLogger::logException)
                    .getOrNull()
                    .run {
                        NodeEvent.RollbackLimitUpdate(this)
                    }
            }
            "new_limited_swipes_configuration" -> {
                val limitedSwipeConfigJson = jsonObject.optString("data")
                runCatching {
                    gson.fromJson(
                        limitedSwipeConfigJson,
                        FeatureSettingsResponse.LimitedSwipeConfig::class.java
                    )
                }
                    .onFailure(AnalyticsLogger::logException)
                    .getOrNull()
                    ?.also {
                        // The same LimitedSwipeConfig class serves this branch and
                        // crowd_limit_updated; the type set after parsing is what separates the
                        // two.
                        it.type = FeatureSettingsResponse.LimitedSwipeType.LIMITED_SWIPES
                    }
                    .run {
                        NodeEvent.LimitedSwipeConfigChanged(this)
                    }
            }
            "crowd_limit_updated" -> {
                val limitedSwipeConfigJson = jsonObject.optString("data")
                runCatching {
                    gson.fromJson(
                        limitedSwipeConfigJson,
                        FeatureSettingsResponse.LimitedSwipeConfig::class.java
                    )
                }
                    .onFailure(AnalyticsLogger::logException)
                    .getOrNull()
                    ?.also {
                        // Marks the config as a likes limit, in contrast to the swipes limit set
                        // for new_limited_swipes_configuration.
                        it.type = FeatureSettingsResponse.LimitedSwipeType.LIMITED_LIKES
                    }
                    .run {
                        NodeEvent.LimitedSwipeConfigChanged(this)
                    }
            }

            "major_crush_limit_updated" -> {
                val limitedSwipeConfigJson = jsonObject.optString("data")
                runCatching {
                    gson.fromJson(
                        limitedSwipeConfigJson,
                        FeatureSettingsResponse.MajorCrushLimit::class.java
                    )
                }
                    .onFailure(AnalyticsLogger::logException)
                    .getOrNull()
                    .run {
                        NodeEvent.MajorCrushLimitConfigUpdate(this)
                    }
            }
            "guaranteedLike" -> {
                // When inappShow is true, no typed event is built, so the message reaches only the
                // raw flow.
                if (!jsonObject.optBoolean("inappShow", false)) {
                    NodeEvent.GuaranteedLike
                } else {
                    null
                }
            }
            "level_page" -> {
                NodeEvent.MeLevelSystem
            }
            "contest" -> {
                // The whole message is parsed, and a null Gson result yields no event.
                gson.fromJson(
                    jsonObject.toString(),
                    com.peltaza.app.stream.components.contest.entity.StreamContestCollect::class.java
                )
                    ?.let { NodeEvent.StreamContestCollect(it) }
            }
            "videoCallCanceled" -> run {
                // optString gives an empty string for a missing channelID, and takeIf turns that
                // into null.
                val channelId = jsonObject.optString("channelID").takeIf { it.isNotEmpty() }
                if (channelId == null) {
                    AnalyticsLogger.logException(
                        IllegalArgumentException("Received videoCallCanceled without channelId!")
                    )
                    return@run null
                }
                NodeEvent.VideoCallIncomingCancell(channelId)
            }
            "videoCallIncoming" -> {
                val incoming: InApp.VideoCallIncoming =
                    gson.fromJson(jsonObject.toString(), InApp.VideoCallIncoming::class.java)
                // When toReceiver returns null, no event is built.
                incoming.toReceiver()
                    ?.let { NodeEvent.VideoCallIncomingShow(it) }
            }
            "firebase_event" -> run {
                // For a present data object, optString returns empty strings rather than null and
                // optDouble returns NaN for a missing price. So event is null only when data
                // itself is missing.
                val data: JSONObject? = jsonObject.optJSONObject("data")
                val event: String? = data?.optString("event")
                val eventData: String? = data?.optString("eventData")
                val price: Double? = data?.optDouble("price")
                val currency: String? = data?.optString("currency")

                if (event == null) return@run null

                NodeEvent.FirebaseProxyEvent(
                    action = event, data = eventData, price = price, currency = currency
                )
            }
            "userProfileCompletion" -> {
                NodeEvent.ProfileCompletionChecklist
            }
            "boostState" -> run {
                // A missing data object, a null Gson result or a failed validate() each yield
                // null, so the message goes to the raw flow.
                val data = jsonObject.optJSONObject("data") ?: return@run null
                val boostState: UserHandyBoostStateResponse =
                    GsonProvider.gson.fromJson(data.toString(), UserHandyBoostStateResponse::class.java)
                        ?: return@run null
                if (!boostState.validate()) return@run null

                NodeEvent.HandyBoostStateUpdate(boostState)
            }
            "promo_unblur" -> {
                jsonObject.optJSONObject("data")
                    ?.let { gson.fromJson(it.toString(), HiddenLikesPromo::class.java) }
                    .let { NodeEvent.HiddenLikesUnblurPromo(it) }
            }
            "reset_promo_cache" -> {
                jsonObject.optJSONObject("data")?.optString("type")

                NodeEvent.UpdatePromoCache()
            }
            "event_add" -> {
                // getString throws when "payload" is missing.
                gson
                    .fromJson(jsonObject.getString("payload"), CenterEvent::class.java)
                    // Keeps every property except the fourth one, which is reset to 0
                    ?.let { it.copy(it.component1(), it.component2(), it.component3(), 0) }
                    ?.let(NodeEvent::CenterEventAdd)
            }
            "myMatchesAdd" -> {
                // A bare return leaves onReceive itself, so a message without a payload object
                // reaches neither flow, unlike a null event, which goes to the raw flow.
                val json: JSONObject = jsonObject.optJSONObject("payload") ?: return
                val type = json.optString("type", "withoutMessage")
                // getString("user") throws when the payload lacks a user string.
                gson.fromJson(json.getString("user"), User::class.java)
                    ?.let { user -> NodeEvent.CenterEventMatchAdd(type, user) }
            }
            "event_remove" -> {
                // A missing payload object returns from onReceive entirely, so nothing is emitted
                // on either flow.
                val json = jsonObject.optJSONObject("payload") ?: return
                // -1 is the sentinel for a missing id, so an id of -1 yields no event and the
                // message goes to the raw flow.
                json.optLong("id", -1)
                    .takeIf { it != -1L }
                    ?.let(NodeEvent::CenterEventRemove)
            }
            "unban" -> {
                NodeEvent.UnBan
            }
            "mutual_like" -> {
                // Each array element is read as a string holding Image JSON and parsed with the
                // Gson instance from MutualDTO. A missing photos array gives an empty list.
                val arr = jsonObject.optJSONArray("photos")
                val photos = arr?.let {
                    (0 until it.length())
                        .mapNotNull {
                            arr.optString(it)
                        }
                        .map {
                            MutualDTO.gson.fromJson(it, Image::class.java)
                        }
                } ?: emptyList()
                var matchExpireText = jsonObject.optString("matchExpireText", "")
                // getLong("s") and getString("n") throw when those keys are missing, so a
                // mutual_like message needs both.
                MutualDTO(
                    mutualType = "fullscreen",
                    matchExpireText = matchExpireText,
                    mutualUser = MutualUser(
                        id = jsonObject.getLong("s"),
                        name = jsonObject.getString("n"),
                        avatar = Image(jsonObject.optString("p", ""))
                            .also {
                                // urlF is set only when "po" is present.
                                if (jsonObject.has("po")) {
                                    it.urlF = jsonObject.optString("po", "")
                                }
                            },
                        photos = photos,
                        gender = "Unavailable",
                        isOnline = jsonObject.optBoolean("isOnline")
                    ),
                    sound = jsonObject.optString("sound")
                ).let {
                    Timber.tag("Mutual").d("onSocketEvent() called with: it = $it")
                    NodeEvent.Mutual(it)
                }
            }
            "experience_approved" -> {
                NodeEvent.ExperienceModerated
            }
            "drop_finder_cache" -> {
                // Example: a timeInBackground of 120 gives DropFinderCacheByTime(120). A value of
                // 0, a negative value or a missing value falls back to DropFinderCacheForce.
                jsonObject.optLong("timeInBackground", -1L)
                    .takeIf { it > 0 }
                    ?.let(NodeEvent::DropFinderCacheByTime)
                    ?: NodeEvent.DropFinderCacheForce
            }
            "kasha" -> {
                // With no deeplink data, type is null and showUpsale is false.
                val data: JSONObject? = jsonObject.optJSONObject("deeplink")?.optJSONObject("data")
                NodeEvent.Kasha(
                    type = data?.optString("type"),
                    showUpsale = data?.optBoolean("showOnlyUpsale") ?: false
                )
            }
            else -> {
                null
            }
        }

        Timber.tag("Socket").d("event before emmit $event");

        // A recognized event with emitToFlow true goes only to the typed channel. Every other
        // case, including a recognized event with emitToFlow false, goes only to the raw flow.
        if (event != null && emitToFlow) {
            channel.emit(event)
        } else {
            // tryEmit does not suspend and its result is ignored, so a raw event the flow cannot
            // accept at that moment is dropped without notice.
            rawJsonChannel.tryEmit(NodeEvent.RawJson(jsonObject))
        }
    }

    /**
     * Example: with toTimestamp 500, an item whose "s" is 500 goes to the raw flow only. An item
     * whose "s" is 501, or that has no "s", is published as a typed event when recognized.
     */
    suspend fun onSafetyReceive(data: JSONArray, toTimestamp: Long) {
        repeat(data.length()) {
            try {
                // getJSONObject throws when an element is not an object. That case is caught below
                // like any other failure.
                val jsonObject = data.getJSONObject(it)
                val timestamp = if (jsonObject.has("s")) {
                    jsonObject.getLong("s")
                } else {
                    null
                }
                // Events stamped with the given timestamp go to the raw channel only
                val isFreshEvent = timestamp == null || timestamp != toTimestamp
                // An item that throws inside onReceive is logged and skipped, and the items after
                // it are still delivered.
                onReceive(
                    jsonObject,
                    emitToFlow = isFreshEvent
                )
            } catch (tr: Throwable) {
                // On a failure, the whole array is logged as text, then the exception itself.
                Timber.d("onSafetyReceive exception:  $tr")
                AnalyticsLogger.log("JSON: $data")
                AnalyticsLogger.logException(tr)
            }
        }
    }

    /**
     * Collectors can match on this sealed hierarchy exhaustively. The nested sealed classes group
     * prompts and connection states.
     */
    sealed class NodeEvent {

        class ShowRateApp(val type: String, val showByInapp: Boolean?) : NodeEvent()
        /**
         * ctx holds the purchaseContext read from the promo deeplink data.
         */
        class Promo(val ctx: Int, offer: PromoOffer?) : NodeEvent() {
            val promoObject: PromoOffer? = null
        }
        class UxScore(val response: UxScoresResponse) : NodeEvent()
        /**
         * A null newConfig means the data string failed to parse.
         */
        class LimitedSwipeConfigChanged(val newConfig: FeatureSettingsResponse.LimitedSwipeConfig?) : NodeEvent()
        class MajorCrushLimitConfigUpdate(val newConfig: FeatureSettingsResponse.MajorCrushLimit?) : NodeEvent()
        class RollbackLimitUpdate(val newConfig: FeatureSettingsResponse.RollbacksLimit?) : NodeEvent()
        class UnblurLimitUpdate(val newConfig: FeatureSettingsResponse.UnblurLimit?) : NodeEvent()
        class CompatibilityChecksLimitUpdate(val newConfig: FeatureSettingsResponse.CompatibilityLimit?) : NodeEvent()
        class Mutual(val mutual: MutualDTO) : NodeEvent()
        /**
         * Wraps the incoming message unchanged; it is carried on the raw flow.
         */
        class RawJson(val rawJson: JSONObject) : NodeEvent()
        class Kasha(val type: String?, val showUpsale: Boolean) : NodeEvent()
        object ProfileCompletionChecklist : NodeEvent()
        class HiddenLikesUnblurPromo(val promo: HiddenLikesPromo?) : NodeEvent()

        sealed class Prompt : NodeEvent() {
            object PHOTO : Prompt()
            object GENDER : Prompt()
            /**
             * Parcelable is written by hand, so the field order in writeToParcel must match the
             * read order in createFromParcel: URL, skippable, positiveText.
             */
            data class BadPhoto(
                val badPhotoUrl: String,
                val skippable: Boolean,
                val positiveText: Boolean
            ) : Prompt(), Parcelable {
                override fun describeContents(): Int = 0

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(badPhotoUrl)
                    // Each boolean is stored as 1 or 0 and read back as not equal to 0.
                    parcel.writeInt(if (skippable) 1 else 0)
                    parcel.writeInt(if (positiveText) 1 else 0)
                }

                companion object CREATOR : Parcelable.Creator<BadPhoto> {
                    /**
                     * readString()!! throws if the parcel holds a null string. writeToParcel
                     * always writes the non-null URL, so a round trip does not hit that case.
                     */
                    override fun createFromParcel(parcel: Parcel) = BadPhoto(
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0
                    )

                    /**
                     * Returns an array of the requested size with every slot null, as
                     * Parcelable.Creator requires.
                     */
                    override fun newArray(size: Int): Array<BadPhoto?> = arrayOfNulls(size)
                }
            }
        }


        class VideoCallIncomingShow(val receiver: Receiver) : NodeEvent()
        class VideoCallIncomingCancell(val channelId: String) : NodeEvent()

        class StreamEvent(val pureJsonObject: JSONObject) : NodeEvent()

        /**
         * onReceive builds neither connection state.
         */
        sealed class ConnectionState : NodeEvent() {
            object CONNECTED : ConnectionState()
            object DISCONNECTED : ConnectionState()
        }

        /**
         * action comes from the "event" field of the data object; price is NaN when the message
         * had no price.
         */
        class FirebaseProxyEvent(
            val action: String,
            val data: String?,
            val price: Double?,
            val currency: String?
        ) : NodeEvent()

        /**
         * Built when no positive timeInBackground is present; otherwise DropFinderCacheByTime
         * carries that positive value.
         */
        object DropFinderCacheForce: NodeEvent()

        class DropFinderCacheByTime(val timeInBackground: Long) : NodeEvent()
        class UxSurvey(val survey: UxSurveyResponse.Survey?) : NodeEvent()

        class StreamContestCollect(
            val contestCollect: com.peltaza.app.stream.components.contest.entity.StreamContestCollect
        ): NodeEvent()
        object MeLevelSystem : NodeEvent()
        class BottomSheet(val subtype: String) : NodeEvent()

        class CenterEventAdd(val event: CenterEvent) : NodeEvent()
        class CenterEventRemove(val id: Long) : NodeEvent()
        class CenterEventMatchAdd(val type: String, val user: User) : NodeEvent()
        class Counters(val counter: CountersResponse) : NodeEvent()
        class HandyBoostStateUpdate(val handyBoostState: UserHandyBoostStateResponse) : NodeEvent()
        /**
         * A class rather than an object, so each message produces a distinct instance.
         */
        class UpdatePromoCache : NodeEvent()
        object UnBan : NodeEvent()
        object ExperienceModerated : NodeEvent()
        object GuaranteedLike : NodeEvent()

    }
}
