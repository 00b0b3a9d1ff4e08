/*
 * Sealed set of actions the center-events screen can be told to perform: open the premium store, a
 * thread for a user or a promo, show a general error, or show a snackbar after an event is
 * deleted.
 */
package com.peltaza.app.center

import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.presentation.ui.fragments.store.main.PremiumStoreFragment
import com.peltaza.app.promo.interfaceimpl.OnTrialListener

sealed class CenterEventsUiState {
    class OpenPremiumStore(
        val purchaseContext: Int,
        val listener: PremiumStoreFragment.Listener?
    ) : CenterEventsUiState()

    class OpenThread(
        val user: User
    ) : CenterEventsUiState()

    /**
     * The promo and its trial listener may both be null.
     */
    class OpenPromo(
        val promo: PromoOffer?,
        val subscriptionContext: Int,
        val trialListener: OnTrialListener?
    ) : CenterEventsUiState()

    object ShowGeneralError : CenterEventsUiState()

    /**
     * The action and dismiss callbacks may be null, and the event's user id travels with the
     * texts.
     */
    class ShowDeleteEventSnackBar(
        val centerEventUserId: Long,
        val contentText: String,
        val actionText: String,
        val onActionClick: (() -> Unit)?,
        val onDismiss: (() -> Unit)?
    ) : CenterEventsUiState()
}
