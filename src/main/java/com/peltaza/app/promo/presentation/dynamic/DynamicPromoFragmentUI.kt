/*
 * Builds the dynamic promo fragment's root frame with Anko and swaps promo components into it as
 * the presenter calls the show methods. createView must run first: it records the owning fragment
 * and the frame. Until then show does nothing, and parentFragment throws. Each show destroys the
 * current component, clears the frame and inflates the new component into it. It then plays the
 * new component's show animation. Closing plays the current component's close animation, or
 * finishes at once when no component is shown.
 */
package com.peltaza.app.promo.presentation.dynamic

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.promo.presentation.dynamic.ui.BaseDynamicPromoViewAnkoComponent
import com.peltaza.app.promo.presentation.dynamic.ui.FeatureLimitsDailyPackPromoView
import com.peltaza.app.promo.presentation.dynamic.ui.LifeTimeWinBackPromoView
import com.peltaza.app.promo.presentation.dynamic.ui.MatchExpiringPromoView
import com.peltaza.app.promo.presentation.dynamic.ui.MixLimitPromoView
import com.peltaza.app.promo.presentation.dynamic.ui.OutOfLikesPromoView
import com.peltaza.app.promo.presentation.dynamic.ui.PremiumExpiredPromoView
import com.peltaza.app.promo.presentation.dynamic.ui.SalesPromoView
import com.peltaza.app.promo.presentation.dynamic.ui.TrialUpgradeFullscreenPromoView
import com.peltaza.app.promo.presentation.dynamic.ui.TrialUpgradePopoverPromoView
import com.peltaza.app.promo.presentation.dynamic.ui.UpgradeSwitcherPromoView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.AnkoContextImpl
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent

/**
 * The DynamicPromoFragment's view: one frame that holds the promo variant the presenter picks.
 * A new variant replaces the one shown before.
 */
class DynamicPromoFragmentUI : AnkoComponent<Fragment>, DynamicPromoView {

    /**
     * Set in createView and not cleared by destroyView, so parentFragment keeps returning it after
     * the view is destroyed.
     */
    private var fragment: Fragment? = null
    private var root: FrameLayout? = null
    /**
     * The component whose view is in the frame now; show and destroyView call onDestroy on it
     * before dropping it.
     */
    private var promoComponent: BaseDynamicPromoViewAnkoComponent? = null

    override val parentFragment: Fragment
        get() = fragment ?: throw IllegalStateException("The promo view has not been created")

    override fun createView(ui: AnkoContext<Fragment>): View {
        fragment = ui.owner
        return ui.frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
            // Lets the frame take focus in touch mode, which requestFocus below relies on.
            isFocusableInTouchMode = true
        }.also { root = it }
    }

    private fun show(component: BaseDynamicPromoViewAnkoComponent) {
        // Before createView there is no frame, so the component is dropped without ever being
        // created or destroyed.
        val container = root ?: return
        // The old component is destroyed before its views are removed and before the new one
        // becomes current, so only one component is live in the frame at a time.
        promoComponent?.onDestroy()
        container.removeAllViews()
        promoComponent = component
        // The false flag keeps Anko from attaching the view itself; the next line adds it, so it
        // is added exactly once.
        val view = component.createView(AnkoContextImpl<ViewGroup>(container.context, container, false))
        container.addView(view)
        // Only once the show animation has run is the promo filled and its first bundle chosen.
        component.playShowAnimation { component.onViewAppeared(view) }
    }

    /**
     * Destroys only the current component. The root frame and fragment stay set, so a later show
     * would inflate into the same frame.
     */
    override fun destroyView() {
        promoComponent?.onDestroy()
        promoComponent = null
    }

    override fun playCloseAnimation(onAnimationFinish: () -> Unit) {
        // With no component shown, the elvis branch calls the callback directly, so the close
        // still completes.
        promoComponent?.playCloseAnimation(onAnimationFinish) ?: onAnimationFinish()
    }

    override fun requestFocus() {
        root?.requestFocus()
    }

    /**
     * Each show method builds a fresh component from the offer and listener and passes it to show;
     * which variant appears depends only on which method the presenter calls.
     */
    override fun showTrialUpgradePopoverPromo(offer: PromoOffer, listener: DynamicPromoView.PromoListener) =
        show(TrialUpgradePopoverPromoView(offer, listener))

    override fun showTrialUpgradeFullScreenPromo(offer: PromoOffer, listener: DynamicPromoView.PromoListener) =
        show(TrialUpgradeFullscreenPromoView(offer, listener))

    override fun showUpgradeSwitcherPromo(offer: PromoOffer, listener: DynamicPromoView.PromoListener) =
        show(UpgradeSwitcherPromoView(offer, listener))

    override fun showPremiumExpirePromo(offer: PromoOffer, listener: DynamicPromoView.PromoListener) =
        show(PremiumExpiredPromoView(offer, listener))

    // The tree has no screen of its own for swipe limits: the limits screen with bundles shows it.
    override fun showSwipeLimits(offer: PromoOffer, listener: DynamicPromoView.PromoListener) =
        show(MixLimitPromoView(offer, listener))

    override fun showOutOfLikesCountdownPromo(offer: PromoOffer, listener: DynamicPromoView.PromoListener) =
        show(OutOfLikesPromoView(offer, listener))

    override fun showFeatureLimitsDailyPackPromo(offer: PromoOffer, listener: DynamicPromoView.PromoListener) =
        show(FeatureLimitsDailyPackPromoView(offer, listener))

    // Nor for the subscription store offer: the same limits screen with bundles shows it.
    override fun showSubscriptionStorePromo(offer: PromoOffer, listener: DynamicPromoView.PromoListener) =
        show(MixLimitPromoView(offer, listener))

    override fun showMatchExpiringPromo(offer: PromoOffer, listener: DynamicPromoView.PromoListener) =
        show(MatchExpiringPromoView(offer, listener))

    /**
     * showSwipeLimits, showSubscriptionStorePromo and this method all build MixLimitPromoView, so
     * these three differ only in the offer and listener they pass.
     */
    override fun showMixLimitsPromo(offer: PromoOffer, listener: DynamicPromoView.PromoListener) =
        show(MixLimitPromoView(offer, listener))

    override fun showPromoSalesPromo(offer: PromoOffer, listener: DynamicPromoView.PromoListener) =
        show(SalesPromoView(offer, listener))

    override fun showLifetimeWinbackPromo(offer: PromoOffer, listener: DynamicPromoView.PromoListener) =
        show(LifeTimeWinBackPromoView(offer, listener))
}
