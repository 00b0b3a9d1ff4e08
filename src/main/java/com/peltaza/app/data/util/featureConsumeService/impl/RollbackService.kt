/*
 * Runs a rollback request against the finder API and gates it by a locally cached rollback limit,
 * loading a promo offer once that limit is used up. init stores the limit from settings, logs it
 * through the tracker and prefetches the promo on IO. consumeFeature sends the request, lowers the
 * cached count on success and refetches the promo when no rollbacks remain. The offer is cached
 * after its first successful load, and all callbacks run on Main.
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
import com.peltaza.app.data.model.pojo.payments.features.PaidFeatureResponse
import com.peltaza.app.data.remote.FinderService
import com.peltaza.app.data.remote.ShopPromoApiService
import com.peltaza.app.data.util.featureConsumeService.FeatureService
import com.peltaza.app.data.util.featureConsumeService.data.FeatureSettingsResponse
import com.peltaza.app.data.util.featureConsumeService.exception.FeatureServiceUnsupportedAction
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.presentation.ui.utils.coroutines.CancelableCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RollbackService(
    private val promoApiService: ShopPromoApiService,
    private val apiService: FinderService,
    private val trackService: TrackService,
    private val ownerSettings: OwnerSettings
) : FeatureService<PromoOffer, PaidFeatureResponse>,
    CoroutineScope by CancelableCoroutineScope("RollbackService") {

    /**
     * Stays null until init supplies a limit; while it is null, canUserUseFeature returns true.
     */
    private var rollbackLimit: FeatureSettingsResponse.RollbacksLimit? = null
    internal val purchaseContext: Int = 3
    override suspend fun canUserUseFeature(action: FeatureService.Action): Boolean {
        // For example, limited=true with countLeft=0 gives false, limited=false gives true, and a
        // null limit, flag or count falls through the elvis to true.
        return rollbackLimit?.let { limit ->
            limit.limited?.let { isLimited ->
                limit.countLeft?.let { leftCount ->
                    !isLimited || leftCount > 0
                }
            }
        } ?: true
    }

    override suspend fun consumeFeature(
        action: FeatureService.Action,
        onCompleted: (Result<PaidFeatureResponse>) -> Unit
    ) {
        // Any other action type is reported through onCompleted as a failure instead of being
        // thrown.
        if (action is RollbackAction) {
            val result: Result<PaidFeatureResponse> = try {
                val dto = apiService.flashbackRequest(action.userId)
                val error = dto.error
                when {
                    error != null -> Result.failure(ErrorResponse(error))
                    // This throw is caught just below, so invalid data reaches the caller as a
                    // failure Result.
                    !dto.validate() -> throw InvalidDataThrowable()
                    else -> Result.success(dto)
                }
            } catch (e: Throwable) {
                Result.failure(e)
            }
            // The decrement changes only the local copy; with limited=true, countLeft 1 becomes 0
            // and the next check returns false.
            if (result.isSuccess()) {
                // Decrement the locally known remaining count after a successful rollback
                rollbackLimit?.countLeft?.let { leftCount ->
                    rollbackLimit = rollbackLimit?.copy(countLeft = leftCount - 1)
                }

                // Clearing promoOffer first stops obtainPromo from returning the cached offer, so
                // a new one is requested.
                if (!canUserUseFeature(action)) {
                    promoOffer = null
                    obtainPromo()
                }
            }
            // Because obtainPromo suspends, the caller hears the result only after any promo
            // refetch has finished.
            withContext(Main) {
                onCompleted.invoke(result)
            }
        } else {
            withContext(Main) {
                onCompleted.invoke(
                    Result.failure(
                        FeatureServiceUnsupportedAction(
                            action::class,
                            this@RollbackService::class
                        )
                    )
                )
            }
        }
    }

    class RollbackAction(val userId: Long) : FeatureService.Action

    fun init(rollbackLimit: FeatureSettingsResponse.RollbacksLimit?) {
        // A null limit is logged as the text "null".
        trackService.trackEvent("Update_rollback_config", rollbackLimit.toString())
            .enqueue(TrackingRequestCallback)
        this.rollbackLimit = rollbackLimit
        // The promo is prefetched only when a limit is supplied, launched in this service's own
        // scope.
        rollbackLimit?.also {
            launch(IO) {
                obtainPromo()
            }
        }
    }

    private var promoOffer: PromoOffer? = null
    override suspend fun obtainPromo(onPromoLoaded: ((promoContext: Int, result: Result<PromoOffer>, useV2: Boolean) -> Unit)?) {
        // A cached offer is handed back without a network call, and the return skips the fetch
        // below.
        promoOffer?.also {
            withContext(Main) {
                onPromoLoaded?.invoke(
                    purchaseContext,
                    Result.success(it),
                    ownerSettings.isDirectFeatureFlowTo()
                )
            }
            return
        }
        val result: Result<PromoOffer> = try {
            val offer = promoApiService.getPromo(purchaseContext)
            val error = offer.error
            when {
                error != null -> Result.failure(ErrorResponse(error))
                !offer.validate() -> throw InvalidDataThrowable()
                else -> Result.success(offer)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // Only a successful load is cached, so after a failure promoOffer stays null and the next
        // call tries again.
        result.getOrNull()?.also {
            promoOffer = it
        }
        withContext(Main) {
            onPromoLoaded?.invoke(
                purchaseContext,
                result,
                ownerSettings.isDirectFeatureFlowTo()
            )
        }
    }
}
