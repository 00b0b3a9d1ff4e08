/*
 * Fetches compatibility quiz results and caches a promo offer for a fixed promo context.
 * consumeFeature takes a CompatibilityCheckAction, asks the quiz API for that user's result,
 * lowers the cached countLeft after a success and hands the Result to the callback on Main. init
 * records the limit, sends a tracking event and, for a non-null limit, starts obtainPromo on IO.
 * obtainPromo serves the cached offer when there is one and otherwise loads it from the promo API
 * and caches it. compatibilityLimit and promoOffer are the mutable state shared by these calls.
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
import com.peltaza.app.compatibility.domain.CompatibilityQuizApiService
import com.peltaza.app.compatibility.domain.CompatibilityQuizResultResponse
import com.peltaza.app.data.remote.ShopPromoApiService
import com.peltaza.app.data.util.featureConsumeService.FeatureService
import com.peltaza.app.data.util.featureConsumeService.FeatureService.Action
import com.peltaza.app.data.util.featureConsumeService.data.FeatureSettingsResponse.CompatibilityLimit
import com.peltaza.app.data.util.featureConsumeService.exception.FeatureServiceUnsupportedAction
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.presentation.ui.utils.coroutines.CancelableCoroutineScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CompatibilityChecksService(
    private val promoApiService: ShopPromoApiService,
    private val apiService: CompatibilityQuizApiService,
    private val trackService: TrackService,
    private val ownerSettings: OwnerSettings,
) : FeatureService<PromoOffer, CompatibilityQuizResultResponse>, CoroutineScope {

    /**
     * Owns the coroutines started by launch in init, because coroutineContext below delegates to
     * this scope.
     */
    private val scope = CancelableCoroutineScope("CompatibilityChecksService")
    override val coroutineContext
        get() = scope.coroutineContext

    /**
     * Set only by init; while it is null, consumeFeature leaves the counter alone.
     */
    private var compatibilityLimit: CompatibilityLimit? = null
    /**
     * Last valid offer from the promo API, so obtainPromo can answer again without a network call.
     */
    private var promoOffer: PromoOffer? = null

    // Promo context id sent with promo requests for compatibility checks
    val purchaseContext = 41

    /**
     * Returns true for every action, so nothing is blocked here.
     */
    override suspend fun canUserUseFeature(action: Action): Boolean {
        return true
    }

    override suspend fun consumeFeature(
        action: Action,
        callback: (Result<CompatibilityQuizResultResponse>) -> Unit,
    ) {
        if (action is CompatibilityCheckAction) {
            // Maps the response to one of three outcomes: an error field becomes an ErrorResponse
            // failure, a result that passes validate() becomes a success, and anything else throws
            // InvalidDataThrowable. The catch below turns that throw, and any network exception,
            // into a failure, so the callback always gets a Result.
            val result = try {
                val resultQuiz = apiService.getCompatibilityQuizResult(action.userId)
                if (resultQuiz.error != null)
                    Result.failure(ErrorResponse(resultQuiz.error))
                else if (resultQuiz.validate()) Result.success(resultQuiz)
                else throw InvalidDataThrowable()
            } catch (t: Throwable) {
                Result.failure(t)
            }
            if (result.isSuccess()) {
                // After a success, countLeft 3 becomes a copy with 2. A null limit or a null
                // countLeft stays as it is.
                compatibilityLimit?.let { c ->
                    c.countLeft?.let { countLeft ->
                        compatibilityLimit = c.copy(countLeft = countLeft - 1)
                    }
                }
                if (!canUserUseFeature(action)) {
                    promoOffer = null
                    obtainPromo()
                }
            }
            // The callback always runs on Main, after the request work is done.
            withContext(Main) {
                callback(result)
            }
        } else {
            // The failure names both the action class and this service class.
            withContext(Main) {
                callback(
                    Result.failure(
                        FeatureServiceUnsupportedAction(
                            action::class,
                            this@CompatibilityChecksService::class,
                        ),
                    ),
                )
            }
        }
    }

    fun init(
        compatibilityLimit: CompatibilityLimit?,
    ) {
        // The tracking call is queued without waiting, before the limit is stored.
        val call = trackService.trackEvent(
            "Update_compatibility_checks_config",
            compatibilityLimit.toString(),
        )
        call.enqueue(TrackingRequestCallback)
        this.compatibilityLimit = compatibilityLimit
        // A null limit clears the stored limit but starts no promo fetch.
        compatibilityLimit?.let {
            launch(IO) {
                obtainPromo()
            }
        }
    }

    override suspend fun obtainPromo(callback: ((purchaseContext: Int, result: Result<PromoOffer>, isDirectFlow: Boolean) -> Unit)?) {
        // Copied to a local val so the null check can smart-cast the mutable property.
        val promoOffer = this.promoOffer
        if (promoOffer != null) {
            withContext(Main) {
                callback?.invoke(
                    purchaseContext,
                    Result.success(promoOffer),
                    ownerSettings.isDirectFeatureFlowTo(),
                )
            }
        } else {
            val result = try {
                val offer = promoApiService.getPromo(purchaseContext)
                if (offer.error != null) {
                    Result.failure(ErrorResponse(offer.error))
                } else if (offer.validate()) Result.success(offer)
                else {
                    throw InvalidDataThrowable()
                }
            } catch (t: Throwable) {
                Result.failure(t)
            }

            // Only a successful offer is cached; after a failure the next call requests it again.
            result.getOrNull()?.let { this.promoOffer = it }

            withContext(Main) {
                callback?.invoke(
                    purchaseContext,
                    result,
                    ownerSettings.isDirectFeatureFlowTo(),
                )
            }
        }
    }

    /**
     * Its userId is the argument to getCompatibilityQuizResult.
     */
    class CompatibilityCheckAction(val userId: Long) : Action
}
