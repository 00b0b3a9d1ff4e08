/*
 * Defines a generic gate for a feature: canUserUseFeature decides, consumeFeature performs the
 * use, and obtainPromo delivers a promo when use is refused. The two default methods chain these
 * calls, checking first and then consuming or forwarding onPromo.
 */
package com.peltaza.app.data.util.featureConsumeService

import com.peltaza.app.common.data.Result

interface FeatureService<PromoType : Any, ConsumeResponseType : Any> {
    interface Action
    /**
     * onPromo may be null, so a promo can be fetched without a callback.
     */
    suspend fun obtainPromo(onPromo: ((Int, Result<PromoType>, Boolean) -> Unit)? = null)
    suspend fun canUserUseFeature(action: Action): Boolean
    suspend fun consumeFeature(action: Action, onResult: (Result<ConsumeResponseType>) -> Unit)
    suspend fun consumeFeatureOrShowPromo(
        action: Action,
        onResult: (Result<ConsumeResponseType>) -> Unit,
        onPromo: (Int, Result<PromoType>, Boolean) -> Unit
    ) {
        val canConsume = canUserUseFeature(action)
        if (canConsume) consumeFeature(action, onResult)
        else obtainPromo(onPromo)
    }

    /**
     * Calls onAllowed instead of consumeFeature, so nothing is consumed here.
     */
    suspend fun canConsumeFeatureOrShowPromo(
        action: Action,
        onAllowed: suspend () -> Unit,
        onPromo: (Int, Result<PromoType>, Boolean) -> Unit
    ) {
        val canConsume = canUserUseFeature(action)
        if (canConsume) onAllowed()
        else obtainPromo(onPromo)
    }
}
