/*
 * Sends major crushes to other users, tracks how many the user has left, and keeps a promo offer
 * cached for when none remain. init stores the limit config and, if it is not null, fetches a
 * promo on the IO dispatcher. consumeFeature sends the crush, lowers the local counter on success,
 * and fetches a new promo once canUserUseFeature turns false. Callbacks run on the Main
 * dispatcher. The limit, the cached offer and the last target id are mutable state that these
 * coroutines read and write.
 */
package com.peltaza.app.data.util.featureConsumeService.impl

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.model.pojo.thread.NewThreadResponse
import com.peltaza.app.data.remote.ShopPromoApiService
import com.peltaza.app.data.service.SocketConnection
import com.peltaza.app.data.util.featureConsumeService.FeatureService
import com.peltaza.app.data.util.featureConsumeService.data.FeatureSettingsResponse
import com.peltaza.app.data.util.featureConsumeService.exception.FeatureServiceUnsupportedAction
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadApiService
import com.peltaza.app.presentation.ui.utils.coroutines.CancelableCoroutineScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MajorCrushService(
    val promoApiService: ShopPromoApiService,
    val threadApiService: ThreadApiService,
    val trackService: TrackService,
    val ownerSettings: OwnerSettings,
) : FeatureService<PromoOffer, NewThreadResponse>,
    CoroutineScope by CancelableCoroutineScope("MajorCrushService") {

    /**
     * Passed to getPromo and handed back as the first argument of every obtainPromo callback.
     */
    private val purchaseContext = 65
    internal var majorCrushLimit: FeatureSettingsResponse.MajorCrushLimit? = null
    private var promoOffer: PromoOffer? = null

    /**
     * Holds -1 until the first crush, then the target of the latest attempt. It is set even when
     * that send later fails.
     */
    internal val _crashedUserFlow: MutableStateFlow<Long> = MutableStateFlow(-1)
    val crashedUserFlow: StateFlow<Long> = _crashedUserFlow

    /**
     * A null config turns off limiting, because canUserUseFeature then returns true, and skips the
     * promo prefetch.
     */
    fun init(majorCrushLimit: FeatureSettingsResponse.MajorCrushLimit?) {
        trackService.trackEvent("Update_major_crush_config", "$majorCrushLimit").enqueue(
            TrackingRequestCallback
        )

        this.majorCrushLimit = majorCrushLimit
        if (majorCrushLimit != null) {
            launch(IO) {
                obtainPromo()
            }
        }
    }

    /**
     * A missing config, limited flag or counter counts as allowed. For example, limited=true with
     * countLeft=0 gives false, and limited=false with countLeft=0 gives true.
     */
    override suspend fun canUserUseFeature(action: FeatureService.Action): Boolean {
        return majorCrushLimit?.let {
            val limited = it.limited ?: return@let null
            val countLeft = it.countLeft ?: return@let null
            return@let if (limited) countLeft > 0 else true
        } ?: true
    }

    override suspend fun consumeFeature(
        action: FeatureService.Action,
        function: (Result<NewThreadResponse>) -> Unit
    ) {
        if (action is MajorCrush) {
            val consumeResult = consume(action)
            if (consumeResult.isSuccess()) {
                // Only the local counter changes, from 3 to 2 for example. If countLeft is null,
                // the limit stays as it is.
                majorCrushLimit?.countLeft?.apply {
                    majorCrushLimit = majorCrushLimit?.copy(countLeft = this - 1)
                }
                // When the allowance hits zero, the cached offer is cleared so that obtainPromo
                // asks the server for a new one.
                if (!canUserUseFeature(action)) {
                    promoOffer = null
                    obtainPromo()
                }
            }
            // The callback runs only after the counter update and any promo fetch have finished.
            withContext(Main) {
                function(consumeResult)
            }
        } else {
            // Any other action type sends nothing and gets a failure naming both the action class
            // and this service.
            withContext(Main) {
                function(
                    Result.failure(
                        exception = FeatureServiceUnsupportedAction(
                            action = action::class,
                            service = this@MajorCrushService::class
                        )
                    )
                )
            }
        }
    }

    private suspend fun consume(action: MajorCrush): Result<NewThreadResponse> {
        return try {
            _crashedUserFlow.value = action.userId
            // A random id is made only when a message is attached. Otherwise the id stays null.
            val id = action.message?.let {
                SocketConnection.randomId
            }

            val response: NewThreadResponse = threadApiService.sendMajorCrush(
                action.userId,
                action.message,
                id
            )
            // A server error wins over validation. The InvalidDataThrowable is caught below and
            // turned into a failure.
            if (response.error != null) {
                Result.failure(ErrorResponse(error = response.error))
            } else if (!response.validate()) {
                throw InvalidDataThrowable()
            } else {
                Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(exception = e)
        }
    }

    override suspend fun obtainPromo(function: ((Int, Result<PromoOffer>, Boolean) -> Unit)?) {
        // A cached offer is returned with no network call. Only successes are cached, so a failed
        // fetch is tried again on the next call.
        val responseResult = if (promoOffer != null) Result.success(promoOffer!!)
        else {
            val result: Result<PromoOffer> = try {
                val response: PromoOffer = promoApiService.getPromo(purchaseContext)
                if (response.error != null) {
                    Result.failure(ErrorResponse(error = response.error))
                } else if (!response.validate()) {
                    throw InvalidDataThrowable()
                } else {
                    Result.success(response)
                }
            } catch (e: Throwable) {
                Result.failure(exception = e)
            }

            result.getOrNull()?.let {
                promoOffer = it
            }
            result
        }
        // The third argument reads ownerSettings at the moment the callback is invoked.
        withContext(Main) {
            function?.invoke(
                purchaseContext,
                responseResult,
                ownerSettings.isDirectFeatureFlowTo()
            )
        }
    }

    class MajorCrush(
        val userId: Long,
        val message: String?,
    ) : FeatureService.Action
}
