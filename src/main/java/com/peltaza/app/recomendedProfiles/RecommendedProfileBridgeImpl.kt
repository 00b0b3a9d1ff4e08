/*
 * Implements the recommended-profiles bridge with the thread repository and the promo factory.
 * sendMessage reduces the repository's result to a success of true or a failure carrying its error
 * response. openPromo requires the activity to be a Router and wraps the optional purchase
 * callback in a trial listener.
 */
package com.peltaza.app.recomendedProfiles

import android.app.Activity
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadRepository
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.promo.interfaceimpl.OnTrialListenerImpl
import com.peltaza.app.recommended_profile.RecommendedProfileBridge

/**
 * The recommended-profiles screen's first message goes through the chat thread's repository, with
 * the screen's page view as the message context; promos open in the activity's router.
 */
class RecommendedProfileBridgeImpl(
    private val promoFactory: PromoFactory,
    private val repository: ThreadRepository,
    private val likeService: UserSympathyService,
) : RecommendedProfileBridge {

    override suspend fun sendMessage(userId: Long, text: String, ctx: String): Result<Boolean> {
        val result = repository.sendThread(userId, text, ctx)
        return if (result.isSuccess()) Result.success(true) else Result.failure(result.errorResponseOrNull())
    }

    override fun openPromo(
        activity: Activity,
        purchaseContext: Int,
        pageViewContext: String,
        promo: Any?,
        onSuccessPurchase: (() -> Unit)?
    ) {
        // When the activity is not a Router, nothing opens and the caller is not told.
        val router = activity as? Router ?: return
        // A promo of any type other than PromoOffer is passed as null. Only onSuccessPurchase is
        // forwarded, without the status flag; the other callbacks keep OnTrialListenerImpl's
        // behaviour.
        promoFactory.showPromo(router, purchaseContext, pageViewContext, promo as? PromoOffer, object : OnTrialListenerImpl() {
            override fun onSuccessPurchase(status: Boolean) {
                onSuccessPurchase?.invoke()
            }
        })
    }
}
