package com.peltaza.app.recommended_profile

import android.app.Activity
import com.peltaza.app.common.data.Result

/**
 * What the recommended-profiles screen needs from other parts: sending the first message through
 * the chat thread's repository, and opening a purchase promo.
 */
interface RecommendedProfileBridge {

    /**
     * Success carries true; a failure carries the thread's error response.
     */
    suspend fun sendMessage(userId: Long, text: String, ctx: String): Result<Boolean>

    fun openPromo(
        activity: Activity,
        purchaseContext: Int,
        pageViewContext: String,
        promo: Any?,
        onSuccessPurchase: (() -> Unit)?
    )
}
