/*
 * Gates profile likes and skips against an optional swipe/like limit, sends them to the server,
 * and supplies the promo offer shown when a limit or a profile-completion requirement blocks them.
 * Callers ask canUserUseFeature first; it may reset an expired limit window and sets the
 * hard-promo flag that obtainPromo later reads. consumeFeature counts the action, sends it through
 * sendLike or sendSkip, rolls back a failed like's count, records the first swipe time and reports
 * the result on Main. init installs the limit config, picks the purchase context and preloads the
 * promo; updatePromoEndTs copies the limit's end time into the offer.
 */
package com.peltaza.app.data.util.featureConsumeService.impl

import android.content.Context
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.AppServerDate
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.data.remote.ShopPromoApiService
import com.peltaza.app.data.remote.UserApi
import com.peltaza.app.data.util.featureConsumeService.FeatureService
import com.peltaza.app.data.util.featureConsumeService.data.FeatureSettingsResponse.LimitedSwipeConfig
import com.peltaza.app.data.util.featureConsumeService.data.FeatureSettingsResponse.LimitedSwipeType
import com.peltaza.app.data.util.featureConsumeService.exception.FeatureServiceUnsupportedAction
import com.peltaza.app.mutuals.data.MutualDTO
import com.peltaza.app.mutuals.data.emmitMutualEvent
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.presentation.ui.utils.coroutines.CancelableCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import okhttp3.ResponseBody
import org.json.JSONObject
import timber.log.Timber
import java.util.Calendar
import java.util.Date

/**
 * The coroutines launched by consumeFeature and init run in the CancelableCoroutineScope created
 * with Tag, not in the caller's scope.
 */
class UserSympathyService(
    val context: Context,
    val preferencesHelper: PreferencesHelper,
    val apiService: ApiService,
    val userApi: UserApi,
    val shopPromoApiService: ShopPromoApiService,
    val trackService: TrackService,
    val ownerSettings: OwnerSettings
) : FeatureService<PromoOffer, ResponseBody>, CoroutineScope by CancelableCoroutineScope(Tag) {

    /**
     * Only these actions are handled by consumeFeature; any other FeatureService.Action completes
     * with FeatureServiceUnsupportedAction.
     */
    sealed class Action : FeatureService.Action {

        /**
         * showMutual defaults to true exactly when a mutualDTO is passed; the properties are open
         * so AnswerLike can override them.
         */
        open class Like(
            open var userId: Long,
            open var pageViewContext: String,
            open val mutualDTO: MutualDTO? = null,
            open val showMutual: Boolean = mutualDTO != null,
            open var subInfo: String? = null
        ) : Action()

        /**
         * Being a Like, an AnswerLike also goes through the hard-promo check and the like
         * counting, but sendLike routes it to the profile-answer endpoints instead of
         * likeSympathy.
         */
        class AnswerLike(
            override var userId: Long,
            val answerId: Long,
            override var pageViewContext: String,
            val comment: String?,
            override val mutualDTO: MutualDTO?,
            override val showMutual: Boolean,
            override var subInfo: String?,
        ) : Like(userId, pageViewContext, mutualDTO, showMutual, subInfo = subInfo)

        /**
         * A null subInfo selects the two-argument skipSympathy call; otherwise subInfo is passed
         * as a third argument.
         */
        data class Skipp(
            var userId: Long,
            var pageViewContext: String,
            var subInfo: String? = null
        ) : Action()
    }

    // Flag
    private var completeHardPromo = false

    // First promo
    var promoOffer: PromoOffer? = null

    // Feature
    var limitedSwipeFeature: LimitedSwipeConfig? = null
    /**
     * Starts at -1; after each successful like it is set to -1 and then to the liked user id, so
     * liking the same id twice still changes the value, since StateFlow ignores assignments equal
     * to the current value.
     */
    internal val _likedUserFlow = MutableStateFlow(-1L)
    val likedUserFlow: StateFlow<Long> = _likedUserFlow
    /**
     * Paired with firstSwipeActionTs; updatePromoEndTs only shifts the end time when both show a
     * first action was made. Reset when the limit window expires.
     */
    private var isFirstSwipeActionWasMade = false
    /**
     * Read from preferences once on first access and then cached for the life of this service.
     */
    val funnelResponseLazy: FunnelResponse by lazy {
        preferencesHelper.getFunnelSettings()
    }

    // Promo
    private var purchaseContext = 24
    /**
     * Epoch seconds of the first counted action, taken from the device clock without
     * AppServerDate.diff; -1 means not yet recorded.
     */
    var firstSwipeActionTs = -1L

    // Network
    private suspend fun sendLike(like: Action.Like): Result<ResponseBody> {
        // The local mutual event fires before the request is sent, so it appears even if the like
        // later fails.
        if (funnelResponseLazy.isLocalMutual && like.showMutual) {
            like.mutualDTO?.let { emmitMutualEvent(context, it) }
        }
        // The 0/1 flag is sent only when local mutuals are on; otherwise null is passed.
        val showMutual = if (like.showMutual) 1 else 0
        val likeResponse =
            if (like is Action.AnswerLike) {
                // isNotBlank alone already rules out empty strings; a whitespace-only comment
                // falls through to the plain answer like.
                if (!like.comment.isNullOrEmpty() && like.comment.isNotBlank()) {
                    userApi.commentProfileAnswer(like.userId, like.answerId, like.comment)
                } else {
                    userApi.likeProfileAnswer(like.userId, like.answerId)
                }
            } else {
                apiService.likeSympathy(
                    like.userId,
                    like.pageViewContext,
                    if (funnelResponseLazy.isLocalMutual) showMutual else null,
                    like.subInfo
                )
            }

        // Any exception from execute() or the parsing below is logged and returned as
        // Result.failure instead of being thrown.
        return try {
            likeResponse.execute().let { response ->
                withContext(Dispatchers.IO) {
                    synchronized(this) {
                        if (response.isSuccessful) {
                            // A BaseModel body fails when its error is set; a raw ResponseBody is
                            // checked for an embedded error; a null or other body type becomes an
                            // app error.
                            when (val body = response.body()) {
                                is BaseModel -> {
                                    body.error?.let {
                                        Result.failure(ErrorResponse(it))
                                    } ?: Result.success(
                                        body as ResponseBody
                                    )
                                }
                                is ResponseBody -> {
                                    // string() consumes the body stream, so a success result below
                                    // wraps bodyString in a new ResponseBody instead of returning
                                    // the consumed one.
                                    val bodyString = body.string()
                                    // A body that is not ErrorResponse JSON yields null here and
                                    // is treated as success.
                                    val errorResponse = kotlin.runCatching {
                                        GsonProvider.gson.fromJson(
                                            bodyString,
                                            ErrorResponse::class.java
                                        )
                                    }.getOrNull()
                                    // For example, a 200 body carrying an "error" object fails,
                                    // while a body without that field succeeds.
                                    if (errorResponse?.error != null) {
                                        Result.failure(errorResponse)
                                    } else {
                                        Result.success(
                                            ResponseBody.create(body.contentType(), bodyString)
                                        )
                                    }
                                }
                                else -> {
                                    Result.failure(ErrorResponse.getAppErrorResponse())
                                }
                            }
                        } else {
                            @Suppress("TooGenericExceptionCaught")
                            try {
                                // Non-2xx responses are expected to carry
                                // {"error":{"message":...}}; a missing error body or missing keys
                                // throw and end up as getApiErrorResponse.
                                val errorJson = JSONObject(response.errorBody()!!.string())
                                errorJson.getJSONObject("error").getString("message")
                                val errorText = errorJson.getJSONObject("error").getString("message")
                                Result.failure(ErrorResponse.getTextErrorResponse(errorText))
                            } catch (e: Exception) {
                                Result.failure(ErrorResponse.getApiErrorResponse(e))
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            AnalyticsLogger.logException(e)
            Result.failure(e)
        }
    }

    /**
     * Mirrors sendLike's response handling without the mutual event; building the call is inside
     * the try here, so its failures are also caught and logged.
     */
    private suspend fun sendSkip(skipp: Action.Skipp): Result<ResponseBody> {
        return try {
            val skippResponse = if (skipp.subInfo == null) {
                apiService.skipSympathy(skipp.userId, skipp.pageViewContext)
            } else {
                apiService.skipSympathy(skipp.userId, skipp.pageViewContext, skipp.subInfo!!)
            }
            skippResponse.execute().let { response ->
                withContext(Dispatchers.IO) {
                    synchronized(this) {
                        if (response.isSuccessful) {
                            when (val body = response.body()) {
                                is BaseModel -> {
                                    body.error?.let {
                                        Result.failure(ErrorResponse(it))
                                    } ?: Result.success(body as ResponseBody)
                                }
                                is ResponseBody -> {
                                    val bodyString = body.string()
                                    val errorResponse = kotlin.runCatching {
                                        GsonProvider.gson.fromJson(
                                            bodyString,
                                            ErrorResponse::class.java
                                        )
                                    }.getOrNull()
                                    if (errorResponse?.error != null) {
                                        Result.failure(errorResponse)
                                    } else {
                                        Result.success(
                                            ResponseBody.create(body.contentType(), bodyString)
                                        )
                                    }
                                }
                                else -> {
                                    Result.failure(ErrorResponse.getAppErrorResponse())
                                }
                            }
                        } else {
                            @Suppress("TooGenericExceptionCaught")
                            try {
                                val errorJson = JSONObject(response.errorBody()!!.string())
                                errorJson.getJSONObject("error").getString("message")
                                val errorText = errorJson.getJSONObject("error").getString("message")
                                Result.failure(ErrorResponse.getTextErrorResponse(errorText))
                            } catch (e: Exception) {
                                Result.failure(ErrorResponse.getApiErrorResponse(e))
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            AnalyticsLogger.logException(e)
            Result.failure(e)
        }
    }

    /**
     * The hard-promo check runs first and stores its result in completeHardPromo, which
     * obtainPromo reads to decide what to show; only then is the limit window checked.
     */
    override suspend fun canUserUseFeature(action: FeatureService.Action): Boolean {
        completeHardPromo = checkProfileHardPromoSplit(action = action)
        if (completeHardPromo) {
            return false
        }

        limitedSwipeFeature?.also { feature ->
            val builderNowTs = System.currentTimeMillis() + AppServerDate.diff
            val featureDisactivateTS = feature.endTs * 1_000
            // For example, endTs 1,000 s and a now of 1,000,500 ms give -500, so the window has
            // expired.
            val createLikeAfterExpiredTime = (featureDisactivateTS - builderNowTs) <= 0

            // The promo period has expired you must clear the likes
            if (createLikeAfterExpiredTime) {
                limitedSwipeFeature?.also {
                    // Reset end ts to the start of the next day
                    val currentDate = Date(System.currentTimeMillis() + AppServerDate.diff)
                    val calendar: Calendar = Calendar.getInstance()
                    calendar.time = currentDate
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                    calendar.set(Calendar.MINUTE, 0)
                    calendar.set(Calendar.SECOND, 0)
                    calendar.set(Calendar.MILLISECOND, 0)
                    // Local midnight of the server-adjusted date plus 86,400,000 ms, turned into
                    // seconds, becomes the new window end.
                    val updatedEndTs = (calendar.timeInMillis + 86400000) / 1000

                    limitedSwipeFeature!!.endTs = updatedEndTs
                    limitedSwipeFeature!!.currentCount = 0

                    // Clear values
                    firstSwipeActionTs = -1
                    // Clearing these makes the next counted action restart the secToEndTs timing
                    // used by updatePromoEndTs.
                    isFirstSwipeActionWasMade = false
                }
            }

            // Check action limit
            if (feature.limited) {
                val currentLimit = limitedSwipeFeature
                // For example, maxCount 10 with currentCount 10 leaves 0 and blocks the action;
                // currentCount 9 leaves 1 and allows it.
                if (currentLimit == null || currentLimit.maxCount - currentLimit.currentCount <= 0) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Returns true only if the split is enabled, the action is a Like or AnswerLike, and profile
     * completion is below the required progress; a null completion counts as 0 and a null
     * requirement as 0, which never blocks.
     */
    suspend fun checkProfileHardPromoSplit(action: FeatureService.Action): Boolean {
        if (funnelResponseLazy.completeProfileHardPromoSplit != true) {
            return false
        }

        if (action !is Action.Like) {
            return false
        }

        val completion = ownerSettings.completionPercent() ?: 0
        val requiredProgress = preferencesHelper.getFunnelSettings().completeProfileHardPromoRequiredProgress ?: 0
        // For example, required 80 with completion 60 blocks the action; completion 80 does not.
        if (requiredProgress <= completion) {
            return false
        }

        return true
    }

    /**
     * Returns right after launching for likes and skips; the completion runs later on Main. It
     * does not call canUserUseFeature itself.
     */
    override suspend fun consumeFeature(
        action: FeatureService.Action,
        completion: (result: Result<ResponseBody>) -> Unit
    ) {
        when (action) {
            is Action.Like -> {
                launch(IO) {
                    // The like is counted before sending and undone below if sendLike fails.
                    updateCurrentSwipeActionCount(1)
                    val result = sendLike(action)
                    if (result.isFailure()) {
                        updateCurrentSwipeActionCount(-1)
                    } else {
                        withContext(Main) {
                            _likedUserFlow.value = -1L
                            _likedUserFlow.value = action.userId
                        }
                    }
                    // The first-action time is recorded even when the like failed.
                    if (firstSwipeActionTs <= 0 && !isFirstSwipeActionWasMade) {
                        isFirstSwipeActionWasMade = true
                        firstSwipeActionTs = System.currentTimeMillis() / 1000
                    }
                    withContext(Main) {
                        completion.invoke(result)
                    }
                }
            }
            is Action.Skipp -> {
                launch(IO) {
                    val result = sendSkip(action)
                    // Skips count against the limit only for LIMITED_SWIPES, and their count is
                    // not rolled back on failure.
                    if (limitedSwipeFeature?.type == LimitedSwipeType.LIMITED_SWIPES) {
                        updateCurrentSwipeActionCount(1)
                        if (firstSwipeActionTs <= 0 && !isFirstSwipeActionWasMade) {
                            isFirstSwipeActionWasMade = true
                            firstSwipeActionTs = System.currentTimeMillis() / 1000
                        }
                    }
                    withContext(Main) {
                        completion.invoke(result)
                    }
                }
            }
            else -> {
                // Unsupported actions complete on Main within the calling coroutine, without
                // launching.
                withContext(Main) {
                    completion.invoke(
                        Result.failure(
                            FeatureServiceUnsupportedAction(
                                action = action::class,
                                service = UserSympathyService::class
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * A null config turns off the limit checks in canUserUseFeature and the end-time update in
     * updatePromoEndTs; the tracking event is sent either way.
     */
    fun init(limitedSwipeFeature: LimitedSwipeConfig?) {
        trackService.trackEvent(
            "Update_swipe_limit_config",
            limitedSwipeFeature.toString()
        )
            .enqueue(TrackingRequestCallback)

        this.limitedSwipeFeature = limitedSwipeFeature

        limitedSwipeFeature?.also {
            // Set purchase context
            if (limitedSwipeFeature.type == LimitedSwipeType.LIMITED_LIKES) {
                // 24 for like limits and 70 for swipe limits; any other type keeps the previous
                // value.
                purchaseContext = 24
            } else if (limitedSwipeFeature.type == LimitedSwipeType.LIMITED_SWIPES) {
                purchaseContext = 70
            }

            // Set isFirstSwipeActionWasMade for start listening
            val isFirstSwipeActionWasMade = limitedSwipeFeature.currentCount > 0
            // A nonzero count means an action already happened in this window, but
            // firstSwipeActionTs is left as it is, so updatePromoEndTs still needs it above 0.
            this.isFirstSwipeActionWasMade = isFirstSwipeActionWasMade

            // Preload promo method
            launch(IO) {
                // Preloads and caches the offer, since promoOffer is null until the first
                // successful fetch.
                obtainPromo(completion = null)
            }
        }
    }

    /**
     * Returns a locally built hard-promo offer, fetches a new offer, or reuses the cached one, in
     * that order of precedence.
     */
    override suspend fun obtainPromo(
        completion: ((purchaseContext: Int, result: Result<PromoOffer>, fromCache: Boolean) -> Unit)?
    ) {
        // Set by the most recent canUserUseFeature call.
        if (completeHardPromo) {
            // Full screen promo is shown the first time, a popover afterwards
            val promoId = if (preferencesHelper.sharedPreferences.getBoolean(
                    "$KEY_IS_FIRST_HARD_COMPLETE_PROFILE_PROMO_SEEN",
                    true
                )
            ) {
                // The flag defaults to true, so the first time the full-screen type is chosen and
                // false is stored, after which the popover type is used.
                preferencesHelper.sharedPreferences.edit()
                    .putBoolean(KEY_IS_FIRST_HARD_COMPLETE_PROFILE_PROMO_SEEN, false)
                    .apply()
                "profileHardCompleteFullScreen"
            } else {
                "profileHardCompletePopover"
            }
            // Built locally without a network call; only its type is set here.
            val result = PromoOffer(type = promoId)
            withContext(Main) {
                completion?.invoke(purchaseContext, Result.success(result), false)
            }
            return
        }

        // Load promo offer if limitedSwipeFeature or cached promo offer is missing
        if (limitedSwipeFeature == null || promoOffer == null) {
            val result: Result<PromoOffer> = try {
                val offer = shopPromoApiService.getPromo(
                    purchaseContext = purchaseContext
                )
                val error = offer.error
                if (error != null) {
                    Result.failure<PromoOffer>(ErrorResponse(error))
                } else {
                    // A response that fails validate() is thrown and turned into a failure by the
                    // catch below.
                    if (!offer.validate()) {
                        throw InvalidDataThrowable()
                    }
                    Result.success(offer)
                }
            } catch (e: Throwable) {
                Result.failure<PromoOffer>(e)
            }
            val promoOffer = result.getOrNull()

            // A failed fetch returns without replacing any previously cached promoOffer.
            if (!result.isSuccess() || promoOffer == null) {
                withContext(Main) {
                    completion?.invoke(purchaseContext, result, false)
                }
                return
            }

            updatePromoEndTs(promoOffer)

            this.promoOffer = promoOffer

            withContext(Main) {
                completion?.invoke(purchaseContext, Result.success(promoOffer), false)
            }
        }
        // Modify cached promo offer and use
        else {
            // The cached offer's end time is refreshed each time, because the limit window may
            // have moved since it was cached.
            withContext(Main) {
                promoOffer?.also { promoOffer ->
                    updatePromoEndTs(promoOffer)
                    completion?.invoke(purchaseContext, Result.success(promoOffer), false)
                }
            }
        }
    }

    /**
     * The count is not clamped, so it can drop below 0 or exceed maxCount; without a config this
     * does nothing.
     */
    fun updateCurrentSwipeActionCount(offset: Int) {
        limitedSwipeFeature?.also {
            val currentCount = it.currentCount + offset
            limitedSwipeFeature?.currentCount = currentCount
        }
    }

    /**
     * For example, with limited and useSecToEndTs set, firstSwipeActionTs 1,000 and secToEndTs
     * 3,600, both the limit's endTs and the offer's endTs become 4,600; otherwise the offer gets
     * the limit's current endTs.
     */
    fun updatePromoEndTs(promoOffer: PromoOffer) {
        Timber.d("updatePromoEndTs(promoOffer: $promoOffer)")

        if (limitedSwipeFeature == null) {
            return
        }
        val updatedLimit = limitedSwipeFeature!!

        val makeLimitPromoByUseSecToEndTs = updatedLimit.limited &&
            updatedLimit.useSecToEndTs &&
            firstSwipeActionTs > 0 && isFirstSwipeActionWasMade
        Timber.d(
            "limited = ${updatedLimit.limited}, useSecToEndTs = ${updatedLimit.useSecToEndTs}, " +
                "listLikeTsValid = ${firstSwipeActionTs > 0 && isFirstSwipeActionWasMade}"
        )

        if (makeLimitPromoByUseSecToEndTs) {
            Timber.d("Update with limit.secToEndTs = ${updatedLimit.secToEndTs}")
            // This also changes the limit's endTs, which canUserUseFeature later compares with the
            // current time to detect expiry.
            updatedLimit.endTs = firstSwipeActionTs + updatedLimit.secToEndTs
        }

        Timber.d("Set limit.endTs = ${updatedLimit.endTs} in promoOffer.endTs")
        promoOffer.endTs = updatedLimit.endTs
    }

    companion object {
        const val Tag = "UserSympathyService"

        /**
         * SharedPreferences key for the flag that chooses between the full-screen and popover hard
         * promo.
         */
        const val KEY_IS_FIRST_HARD_COMPLETE_PROFILE_PROMO_SEEN = "isFirstHardCompleteProfilePromo"
    }
}
