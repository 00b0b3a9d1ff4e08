/*
 * Builds promo and premium-store screens and hands them to a Router to show. showPromo puts its
 * inputs into a Bundle on a new DynamicPromoFragment, sets the trial listener straight on the
 * fragment, and stacks it. showPremiumStore builds the store fragment through
 * PremiumStoreFragment.newInstance and stacks it, leaving it off the back stack when
 * addToBackStack is false.
 */
package com.peltaza.app.promo

import android.os.Bundle
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.presentation.ui.fragments.store.congratulation.PremiumStoreSuccessStateFragment
import com.peltaza.app.presentation.ui.fragments.store.main.PremiumStoreFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.promo.interfaceimpl.OnTrialListener
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoFragment

class PromoFactory {

    fun showPromo(
        router: Router,
        purchaseContext: Int,
        pageViewContext: String,
        promoOffer: PromoOffer? = null,
        onTrialListener: OnTrialListener? = null
    ) {
        val fragment = DynamicPromoFragment()
        // These keys must match the ones DynamicPromoFragment reads; promoOffer may be null, which
        // putParcelable accepts.
        fragment.arguments = Bundle().apply {
            putInt("ARG_TAG_PURCHASE_CONTEXT", purchaseContext)
            putString("ARG_TAG_PAGE_VIEW_CONTEXT", pageViewContext)
            putParcelable("ARG_TAG_PROMO_OBJECT", promoOffer)
        }
        // The listener is a plain property, not a Bundle entry, so it is not carried in the
        // fragment's arguments.
        fragment.onTrialListener = onTrialListener
        // The tag names this screen in the Router's stack.
        router.stackFragment("DynamicPromoPresenter", fragment)
    }

    fun showPremiumStore(
        router: Router,
        pageView: String?,
        purchaseContext: Int? = null,
        buttonsConfig: PremiumStoreSuccessStateFragment.ButtonsConfig? = null,
        storeVerifiedListener: PremiumStoreFragment.Listener? = null,
        premiumStoreSuccessStateListener: PremiumStoreSuccessStateFragment.Listener? = null,
        addToBackStack: Boolean = true
    ) {
        router.stackFragment(
            "premiumStoreFragmentStack",
            PremiumStoreFragment.newInstance(
                pageView,
                purchaseContext,
                null,
                storeVerifiedListener,
                null
            ),
            addToBackStack
        )
    }
}
