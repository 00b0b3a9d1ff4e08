/*
 * Function object called with a coolness limit, a promo offer result and a store flag. It hides
 * the keyboard and marks the thread as a failed request. It then opens either the premium store or
 * a promo screen through the presenter's promo factory.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.presentation.ui.fragments.store.main.PremiumStoreFragment

internal class SendThreadPromoHandler(
    private val presenter: ThreadPresenter,
    private val thread: Thread
) : (Int, Result<PromoOffer>, Boolean) -> Unit {

    override fun invoke(maxCoolness: Int, result: Result<PromoOffer>, isPremiumStore: Boolean) {
        presenter.mvpView?.hideKeyboard()
        // The thread is marked ERROR_REQUEST before either screen opens, whichever branch follows.
        presenter.onErrorThread(thread, Thread.State.ERROR_REQUEST)
        if (isPremiumStore) {
            presenter.promoFactory.showPremiumStore(
                presenter.router!!,
                presenter.mPageView,
                maxCoolness,
                buttonsConfig = null,
                storeVerifiedListener = object : PremiumStoreFragment.Listener {
                    override fun onClose() {
                        // Do nothing
                    }
                },
                premiumStoreSuccessStateListener = null
            )
        } else {
            presenter.promoFactory.showPromo(
                presenter.router!!,
                maxCoolness,
                presenter.mPageView,
                result.getOrNull(),
                presenter.ThreadTrialListener {
                    // Do nothing
                }
            )
        }
    }
}
