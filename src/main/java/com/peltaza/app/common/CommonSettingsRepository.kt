/*
 * Fetches remote configuration from several endpoints of the injected API and spreads the results
 * into many static preference holders and feature services. Each endpoint response is wrapped in a
 * result; a server error field or a failed validate check becomes a failure instead of a thrown
 * exception. Successful values are written key by key, with missing fields replaced by defaults
 * such as false, 0 or an empty string. The funnel refresh also fills the shared ScreenQueue, but
 * only once per process, and startup stream settings can hand a start screen to SocketNotifier.
 * Failures are mostly logged to analytics rather than rethrown, so callers only see an outcome
 * from the funnel methods.
 */
package com.peltaza.app.common

import androidx.core.content.edit
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.utils.fromServerTime
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.util.featureConsumeService.data.FeatureSettingsResponse
import com.peltaza.app.data.util.featureConsumeService.impl.CompatibilityChecksService
import com.peltaza.app.data.util.featureConsumeService.impl.MajorCrushService
import com.peltaza.app.data.util.featureConsumeService.impl.RollbackService
import com.peltaza.app.data.util.featureConsumeService.impl.UnblurService
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.experienceV2.data.ExperiencePrefs
import com.peltaza.app.experienceV2.remote.response.create.CreateExperienceSettingsResponse
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.challenges.LiveChallengeDialogConfig
import com.peltaza.app.feature.streams.level.StreamLevelPrefs
import com.peltaza.app.gifts.GiftsBundlesPrefs
import com.peltaza.app.liveconnect.data.LiveConnectPrefs
import com.peltaza.app.socket.Screen
import com.peltaza.app.socket.ScreenQueue
import com.peltaza.app.socket.SocketNotifier
import com.peltaza.app.thread.IceBreakersGiftsHolder
import com.peltaza.app.thread.MessagesPrefs
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

/**
 * Holds no cached settings of its own. Every refresh writes straight into the preference objects
 * or calls init on the feature services, so repeated calls overwrite earlier values.
 */
class CommonSettingsRepository(
    private val preferencesHelper: PreferencesHelper,
    private val api: CommonConfigurationApi,
    private val userSympathyService: UserSympathyService,
    private val majorCrushService: MajorCrushService,
    private val compatibilityChecksService: CompatibilityChecksService,
    private val rollbackService: RollbackService,
    private val unblurService: UnblurService
) {
    /**
     * Only used to parse the fallback funnel JSON in refreshFunnels.
     */
    private val gson: Gson = GsonProvider.gson


    /**
     * Starts the messages refresh without waiting for it, then requests stream settings and
     * experience settings one after another. Only after both requests finish does it write either
     * result. A stream failure is logged but does not stop the experience settings from being
     * saved.
     */
    suspend fun refreshAllNeededSettings(): Unit = coroutineScope {
        // Launched in GlobalScope rather than in the surrounding coroutineScope, so this function
        // can return before the messages refresh finishes, and it is not cancelled along with the
        // caller.
        GlobalScope.launch {
            refreshMessagesSettings()
        }

        // Unlike the experience request below, this response gets no error-field or validate
        // check. Only a thrown exception makes it a failure.
        val streamsResult = runCatching { api.getStreamSettings() }
        // Server-side errors and invalid payloads are turned into failures
        val friendSeekerResult: Result<CreateExperienceSettingsResponse> = try {
            val response = api.getExperienceSettings()
            val error = response.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                if (!response.validate()) {
                    throw InvalidDataThrowable()
                }
                Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

        streamsResult.onSuccess { response ->
            AnalyticsLogger.log("Successfully get StreamsSettings")

            StreamPrefs.sharedPreferences.edit { putBoolean("showStreams", response.showStreams) }
            StreamPrefs.setLimitForJoinMessage(response.limitForJoinMessage)
            StreamPrefs.setPipInsteadOfClose(response.streamsCloseAsPip)
            StreamPrefs.sharedPreferences.edit { putInt("streamerCoinsMultiplier", response.streamerCoinsMultiplier) }

            StreamPrefs.sharedPreferences.edit { putLong("joinDelay", fromServerTime(response.joinDelay)) }

            // If rewardedVideoAds is absent, all three ad values are overwritten with 0, 0 and an
            // empty string rather than kept from an earlier run.
            StreamPrefs.sharedPreferences.edit { putInt("coinsCount", response.rewardedVideoAds?.coinsCount ?: 0) }
            StreamPrefs.sharedPreferences.edit { putInt("rewardedVideoCount", response.rewardedVideoAds?.count ?: 0) }
            StreamPrefs.sharedPreferences.edit { putString("rewardedVideoSlot", response.rewardedVideoAds?.slot ?: "") }

            StreamPrefs.setShowIceBreakers(response.iceBreakerConfig?.showIceBreakers ?: false)
            StreamPrefs.sharedPreferences.edit {
                putInt("maxCommentsCountToShow", response.iceBreakerConfig?.maxCommentsCountToShow ?: 0)
            }
            StreamPrefs.setCommentsSend(response.iceBreakerConfig?.commentsSend ?: 0)

            // Some durations go through fromServerTime while others are multiplied by 1000
            // directly. New keys should follow whichever unit their server field uses.
            StreamPrefs.sharedPreferences.edit { putLong("versusCoolDownDelay", fromServerTime(response.versusCoolDown)) }
            StreamPrefs.sharedPreferences.edit {
                putLong("versusGetReadyDelay", fromServerTime(response.versusPrepareDuration))
            }
            StreamPrefs.sharedPreferences.edit { putBoolean("versusEnabled", response.canUseVersus) }
            StreamPrefs.sharedPreferences.edit { putBoolean("versusInviteEnabled", response.showVersusInvite) }
            // Treats the server value as seconds, so 30 is stored as 30000 milliseconds.
            StreamPrefs.sharedPreferences.edit { putLong("versusInviteTimeout", response.versusInviteTimeout * 1000L) }

            StreamPrefs.sharedPreferences.edit { putBoolean("agoraBeautifiersEnabled", response.agoraBeautifiersEnabled) }

            val welcome = response.streamPreparationConfig?.welcome
            StreamPrefs.sharedPreferences.edit {
                putString("livePreparationWelcomePlaceholder", welcome?.placeholder ?: "")
            }
            StreamPrefs.sharedPreferences.edit { putString("livePreparationWelcomeValue", welcome?.value ?: "") }
            StreamPrefs.sharedPreferences.edit {
                putString("livePreparationGoLiveTip", response.streamPreparationConfig?.goLiveTip ?: "")
            }
            // Only an explicit false shows the rules screen. true or null both store false.
            StreamPrefs.setShouldShowRulesScreen(response.acceptStreamRules == false)
            StreamPrefs.sharedPreferences.edit { putBoolean("openNextStreamOnPush", response.openNextStreamOnPush) }

            GiftsBundlesPrefs.sharedPreferences.edit { putInt("selectedCoinsBundle", response.selectedCoinsBundle) }
            GiftsBundlesPrefs.sharedPreferences.edit { putInt("selectedBoostsBundle", response.selectedBoostsBundle) }
            GiftsBundlesPrefs.sharedPreferences.edit { putBoolean("bundlesScreenAsList", response.listBundlesScreen ?: false) }
            GiftsBundlesPrefs.sharedPreferences.edit {
                putInt("mostExpensiveBundlesBuying", response.mostExpensiveBundlesBuying)
            }
            GiftsBundlesPrefs.sharedPreferences.edit { putInt("showSpecialOfferCount", response.showSpecialOfferCount) }
            GiftsBundlesPrefs.sharedPreferences.edit { putString("mostExpensiveBundleKey", response.mostExpensiveBundleKey) }

            // When challengeConfig is null, nothing is written here, so a previously stored
            // challenge config and ban flag stay as they were.
            response.challengeConfig?.let { challengeConfig ->
                val liveChallengeDialogConfig = LiveChallengeDialogConfig(
                    giftSelection = challengeConfig.giftSelection ?: emptyList(),
                    canUseChallenge = challengeConfig.canUseChallenge ?: false,
                    placeholders = challengeConfig.placeholders?.map { challengeConfigPlaceholders ->
                        LiveChallengeDialogConfig.ChallengePlaceholder(
                            title = challengeConfigPlaceholders.title.orEmpty(),
                            giftId = challengeConfigPlaceholders.giftId ?: -1L,
                            count = challengeConfigPlaceholders.count ?: 1
                        )
                    } ?: emptyList(),
                    isChallengeEnabled = challengeConfig.isChallengeEnabled ?: false,
                )
                // The whole dialog config is stored as one JSON string under a single key. Readers
                // must deserialize it with a matching structure.
                val liveChallengeDialogConfigJson = GsonProvider.gson.toJson(liveChallengeDialogConfig)
                StreamPrefs.sharedPreferences.edit().putString("liveChallengeConfig", liveChallengeDialogConfigJson).apply()
                // Banned only when canUseChallenge is explicitly false. A null value gives
                // canUseChallenge = false but banned = false.
                val banned = challengeConfig.canUseChallenge?.not() ?: false
                StreamPrefs.sharedPreferences.edit { putBoolean("liveChallengeBanned", banned) }
            }

            // Falls back to 55 when the server sends no viewerLevel.
            StreamLevelPrefs.sharedPreferences.edit { putInt("streams_max_level", response.viewerLevel?.maxLevel ?: 55) }
            // Each frame entry maps a closed level range to one frame URL. For example, levelFrom
            // 1 and levelTo 10 give the range 1..10, which is added to availableLevels and stored
            // under the key built from that range.
            response.levelFrames?.forEach { frames ->
                val levels = frames.levelFrom..frames.levelTo
                val frameUrl = frames.frameSrc
                val levelFrameKey = StreamLevelPrefs.getLevelFrameKey(levels)
                Timber.tag("StreamLevelPrefs").d("save level frame: $levelFrameKey")
                StreamLevelPrefs.availableLevels.add(levels)
                StreamLevelPrefs.sharedPreferences.edit { putString(levelFrameKey, frameUrl) }
            }

            StreamPrefs.sharedPreferences.edit { putBoolean("newDiamondsFlow", response.newDiamondsFlow ?: false) }
            StreamPrefs.sharedPreferences.edit {
                putBoolean("paymentPaypalEnabled", response.paymentAvailability?.paypal ?: false)
            }
            StreamPrefs.sharedPreferences.edit {
                putBoolean("paymentWireEnabled", response.paymentAvailability?.wire ?: false)
            }
            StreamPrefs.sharedPreferences.edit {
                putBoolean("paymentCardEnabled", response.paymentAvailability?.card ?: false)
            }
            StreamPrefs.sharedPreferences.edit {
                putBoolean("paymentWireIbanEnabled", response.paymentAvailability?.sendMoneyViaWire?.iban ?: false)
            }
            StreamPrefs.sharedPreferences.edit {
                putBoolean(
                    "paymentWireAccountNumberEnabled",
                    response.paymentAvailability?.sendMoneyViaWire?.accountNumber ?: false
                )
            }

            StreamPrefs.sharedPreferences.edit { putLong("liveTalkAcceptDuration", response.liveTalkAcceptDuration * 1000L) }
            StreamPrefs.sharedPreferences.edit {
                putLong("liveTalkRequestCooldown", response.liveTalkHideConnectButtonDuration * 1000L)
            }
            StreamPrefs.sharedPreferences.edit {
                putLong("versusRematchTimeout", fromServerTime(response.versusRematchTimeout))
            }
            StreamPrefs.sharedPreferences.edit {
                putString("versusTimeToBattleTitle", response.versusTimeToBattleTitle ?: "")
            }

            val startScreen = response.startScreen
            // Only a JSON object is forwarded. A missing, null or array startScreen is skipped.
            // The object is converted from Gson to org.json and wrapped in a one-element array
            // before being handed to SocketNotifier.
            if (startScreen is JsonObject) {
                val startScreenJson = JSONObject(startScreen.toString())
                val jsonArray = JSONArray().put(startScreenJson)
                // Uses -1 as the owner id when no owner id has been stored.
                SocketNotifier.onSafetyReceive(jsonArray, OwnerPrefs.sharedPreferences.getLong("ownerId", -1L))
            }

            Timber.i("stream prefes has been saved")
        }.onFailure {
            Timber.i("stream prefs error occurred $it")
            AnalyticsLogger.logException(it)
        }

        // A failed experience request has no failure branch, so it is dropped without logging and
        // the stored settings keep their previous value.
        if (friendSeekerResult.isSuccess()) {
            friendSeekerResult.getOrNull()?.let { response ->
                val settings = response.settings
                ExperiencePrefs.sharedPreferences.edit {
                    putString(".experienceSettings", ExperiencePrefs.gson.toJson(settings)).apply()
                }
            }
        }
    }

    /**
     * Fetches feature limits and passes each one to its consuming service. On any failure it
     * returns before calling init, so the services keep whatever state they had.
     */
    suspend fun refreshFeaturesLimits() {
        val featureSettingsResult: Result<FeatureSettingsResponse> = try {
            val response = api.getFeaturesSettings()
            val error = response.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                if (!response.validate()) {
                    throw InvalidDataThrowable()
                }
                Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // Only server-reported errors are logged here, using the server message or a fixed text
        // when it is missing. Exceptions from the request itself are not logged by this method.
        featureSettingsResult.errorResponseOrNull()?.let { error ->
            val message = error.error?.message ?: "Empty server message"
            AnalyticsLogger.logException(Throwable(message))
        }

        val setting = featureSettingsResult.getOrNull() ?: return

        // likeLimit takes priority over swipeLimit. If both are present, swipeLimit is ignored.
        var limitedSwipe = setting.likeLimit ?: setting.swipeLimit
        // Type is chosen by the same priority. For example, likeLimit null with swipeLimit set
        // gives LIMITED_SWIPES, and both null gives LIMITED_NOT_CONFIGURED.
        val limitedSwipeType = when {
            setting.likeLimit != null -> FeatureSettingsResponse.LimitedSwipeType.LIMITED_LIKES
            setting.swipeLimit != null -> FeatureSettingsResponse.LimitedSwipeType.LIMITED_SWIPES
            else -> FeatureSettingsResponse.LimitedSwipeType.LIMITED_NOT_CONFIGURED
        }
        // Mutates the limit object from the response itself. When both limits are null there is no
        // object, the type is not set, and userSympathyService receives null.
        limitedSwipe?.type = limitedSwipeType
        userSympathyService.init(limitedSwipe)
        majorCrushService.init(setting.majorCrushLimit)
        rollbackService.init(setting.rollbacksLimit)
        unblurService.init(setting.unblurLimit)
        compatibilityChecksService.init(setting.compatibilityLimit)
    }

    /**
     * Never fails from the caller's view. Any failure of the request is replaced by a fixed funnel
     * parsed from the embedded JSON literal below, and that fallback is not persisted.
     */
    suspend fun refreshFunnels(): FunnelResponse {
        return refreshFunnelsAsResult().getOrElse {
            // Fallback funnel used when the server request fails
            val response = gson.fromJson(
                "{\"popupTrial\":{\"type\":\"trial\",\"trial\":{\"bundleKey\":\"trial_1month_14_99_7days\",\"periodPrice\":14.99,\"trialDuration\":7},\"sub\":{\"bundleKey\":\"sub_3_months_8_99\",\"periodPrice\":8.9900000000000002,\"title\":\"3 months\",\"label\":\"Save 40%\"},\"buttonsType\":\"swipe\"},\"hearts\":false}",
                FunnelResponse::class.java,
            )
            response
        }
    }

    /**
     * Runs on the IO dispatcher and returns the same result it built, because apply returns its
     * receiver. The preference and queue side effects happen only on success.
     */
    suspend fun refreshFunnelsAsResult(): Result<FunnelResponse> = withContext(Dispatchers.IO) {
        val result: Result<FunnelResponse> = try {
            val response = api.getFunnel()
            val error = response.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                if (!response.validate()) {
                    throw InvalidDataThrowable()
                }
                Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        result.apply {
            errorResponseOrNull()?.let {
                // Logs the underlying error wrapped by the error response. Failures that are plain
                // exceptions are not logged here.
                AnalyticsLogger.logException(it.originalError)
            }
            if (isSuccess()) {
                getOrNull()?.let { response ->
                    preferencesHelper.setFunnelSettings(response)

                    val liveConnectConfig = response.liveConnectConfig

                    // The enabled flag is true whenever a liveConnectConfig object is present,
                    // even if all its fields are null. In that case the durations are stored as 0
                    // and the title as an empty string.
                    LiveConnectPrefs.sharedPreferences.edit { putBoolean(".enabled", liveConnectConfig != null) }
                    liveConnectConfig?.let {
                        LiveConnectPrefs.sharedPreferences.edit { putLong(".afterGameDuration", it.afterGameTimer ?: 0L) }
                        LiveConnectPrefs.sharedPreferences.edit { putLong(".roundDuration", it.roundDuration ?: 0L) }
                        LiveConnectPrefs.sharedPreferences.edit { putString(".pageTitle", it.pageTitle ?: "") }
                        LiveConnectPrefs.sharedPreferences.edit {
                            putLong(".afterGamePendingTime", it.afterGamePendingTime ?: 0L)
                        }
                    }

                    Timber.d("prepare() called with ${ScreenQueue.alreadyInitited}")
                    // The flag is set before anything is queued. Only the first successful funnel
                    // response in the process enqueues promo screens; later refreshes still save
                    // preferences but leave the queue alone.
                    if (!ScreenQueue.alreadyInitited) {
                        ScreenQueue.alreadyInitited = true

                        // Screens are added in a fixed order: online promo, feature promo, daily
                        // pack, then roulette. That fixes their position in the queue.
                        response.promoOnline?.let { ScreenQueue.screensQueue.add(Screen.OnlinePromo(it)) }
                        response.promoFeature?.let { ScreenQueue.screensQueue.add(Screen.FeaturePromo(it)) }
                        response.dailyPack?.let { ScreenQueue.screensQueue.add(Screen.DailyPack(it)) }
                        // All three roulette flags must be exactly true. A null flag counts as not
                        // set, and the roulette screen is skipped.
                        response.roulette?.let { roulette ->
                            if (roulette.rouletteIsShowOnStart == true &&
                                roulette.rouletteIsActive == true &&
                                roulette.rouletteIsEnabled == true
                            ) {
                                ScreenQueue.screensQueue.add(Screen.Roulette())
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Any exception, whether from the request or from the preference writes, is caught and logged.
     * A failure partway can leave the gifts-button flag updated while the ice-breaker gifts are
     * not.
     */
    suspend fun refreshMessagesSettings() {
        runCatching {
            val settingsResponse = api.getMessagesSettings().settingsResponse
            // A missing showGiftsBtn stores false, hiding the button rather than keeping the
            // previous value.
            MessagesPrefs.sharedPreferences.edit { putBoolean("giftsButton", settingsResponse.showGiftsBtn ?: false) }
            MessagesPrefs.setIceBreakerGiftsHolder(IceBreakersGiftsHolder(settingsResponse.icebreakerGifts))
        }.onFailure {
            AnalyticsLogger.logException(it)
        }
    }
}
