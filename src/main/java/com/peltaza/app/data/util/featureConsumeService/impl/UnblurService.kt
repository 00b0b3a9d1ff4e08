/*
 * Gates and consumes an unblur feature for events, keeping a local remaining-use limit and caching
 * a promo offer for when uses run out. init stores the limit, reports it through trackService and
 * prefetches a promo on IO. consumeFeature calls the unlock endpoint, turns error bodies into
 * failures, lowers the local count on success and refetches the promo once canUserUseFeature
 * returns false. Both callbacks are invoked on Main, and unblurLimit and promoOffer are mutable
 * state shared by these paths.
 */
package com.peltaza.app.data.util.featureConsumeService.impl

import com.peltaza.app.center.data.CenterEventsService
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.remote.ShopPromoApiService
import com.peltaza.app.data.util.featureConsumeService.FeatureService
import com.peltaza.app.data.util.featureConsumeService.FeatureService.Action
import com.peltaza.app.data.util.featureConsumeService.data.FeatureSettingsResponse.UnblurLimit
import com.peltaza.app.data.util.featureConsumeService.exception.FeatureServiceUnsupportedAction
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.presentation.ui.utils.coroutines.CancelableCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("EXPERIMENTAL_API_USAGE")
class UnblurService(
        val promoApiService: ShopPromoApiService,
        val apiService: CenterEventsService,
        val trackService: TrackService,
        val ownerSettings: OwnerSettings
) : FeatureService<PromoOffer, String>, CoroutineScope by CancelableCoroutineScope("UnblurService") {

    class UnblurAction(val eventId: Long) : Action

    // Purchase context id used for promo requests and reported to promo callbacks
    val purchaseContext = 6
    /**
     * A null limit counts as unlimited in canUserUseFeature.
     */
    var unblurLimit: UnblurLimit? = null
    var promoOffer: PromoOffer? = null

    /**
     * Returns false only when limited is true and countLeft is known and not above zero, for
     * example limited=true with countLeft=0. A null limit, a limited flag that is false or null,
     * or a null countLeft all allow use.
     */
    override suspend fun canUserUseFeature(action: Action) = unblurLimit?.let { limit ->
        if (limit.limited == true) {
            limit.countLeft?.let { left ->
                left > 0
            } ?: true
        } else {
            true
        }
    } ?: true

    override suspend fun consumeFeature(action: Action, result: (result: Result<String>) -> Unit) {

        // Only UnblurAction carries an eventId, so any other action is reported as an
        // unsupported-action failure.
        if (action !is UnblurAction) {
            withContext(Main) {
                result(
                        Result.failure(FeatureServiceUnsupportedAction(action::class, this@UnblurService::class))
                )
            }
            return
        }

        val unlockResult: Result<String> = try {
            val response = apiService.unlockLike(action.eventId)
            try {
                val res = response.string()
                // A response body can still hold an error JSON. Parse failures are ignored, so a
                // body that is not an error object is treated as success.
                val parsedErrorResponse = runCatching { GsonProvider.gson.fromJson(res, ErrorResponse::class.java) }.getOrNull()

                if (parsedErrorResponse?.error != null) {
                    Result.failure(parsedErrorResponse)
                } else {
                    Result.success(res)
                }
            } catch (e: Throwable) {
                Result.failure(e)
            } finally {
                // Closes the response whether reading and parsing succeeded or threw.
                response.close()
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

        unlockResult.also { result ->
            if (result.isSuccess()) {
                // The local count drops only after a successful unlock, for example 3 becomes 2. A
                // null countLeft stays unchanged.
                unblurLimit?.let { limit ->
                    limit.countLeft?.let { left ->
                        unblurLimit = limit.copy(countLeft = left - 1)
                    }
                }
                // Here true means no uses remain, so the cached offer is cleared and refetched to
                // reflect the exhausted state.
                val canUse = canUserUseFeature(action).not()
                if (canUse) {
                    promoOffer = null
                    obtainPromo()
                }
            }
        }.also {
            withContext(Main) {
                result(it)
            }
        }

    }

    override suspend fun obtainPromo(result: ((Int, Result<PromoOffer>, Boolean) -> Unit)?) {

        // A cached offer is returned right away, without a network call.
        with(promoOffer) {
            if (this != null) {
                withContext(Main) {
                    result?.invoke(this@UnblurService.purchaseContext, Result.success(this@with), ownerSettings.isDirectFeatureFlowTo())
                }
                return@obtainPromo
            }
        }

        val promoResult: Result<PromoOffer> = try {
            val offer = promoApiService.getPromo(purchaseContext)
            val error = offer.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                // Invalid offers throw, and the catch below turns that into a failure.
                if (!offer.validate()) {
                    throw InvalidDataThrowable()
                }
                Result.success(offer)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

        // Only a successful offer is cached. On failure, promoOffer stays null, as it was when the
        // cache check passed.
        promoResult.also {
            it.getOrNull()?.let { offer ->
                promoOffer = offer
            }
        }.also {
            withContext(Main) {
                result?.invoke(purchaseContext, it, ownerSettings.isDirectFeatureFlowTo())
            }
        }
    }

    /**
     * When unblurLimit is null, no prefetch runs and the feature stays unlimited.
     */
    fun init(unblurLimit: UnblurLimit?) {
        trackService.trackEvent("Update_unblur_config", unblurLimit.toString()).enqueue(TrackingRequestCallback)
        this.unblurLimit = unblurLimit
        if (unblurLimit != null) {
            launch(IO) {
                obtainPromo(null)
            }
        }
    }
}
