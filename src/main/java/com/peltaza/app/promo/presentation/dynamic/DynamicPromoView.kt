/*
 * Declares the contract between a dynamic promo screen and the side that drives it. That side
 * calls one show method per promo kind, passing the offer and a PromoListener. The screen reads
 * rendering state from that listener, such as the selected bundle, reactions and tracking service,
 * and reports user actions back through it.
 */
package com.peltaza.app.promo.presentation.dynamic

import androidx.fragment.app.Fragment

import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.data.payment.offer.PromoOfferBundle
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.Feature
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.viper.View

interface DynamicPromoView : View {

    /**
     * Host fragment of the promo, declared non-null here, unlike PromoListener.parentFragment.
     */
    val parentFragment: Fragment

    fun destroyView()

    /**
     * The callback runs once the close animation has finished, so follow-up work can wait for it.
     */
    fun playCloseAnimation(onAnimationFinish: () -> Unit)

    fun requestFocus()

    fun showTrialUpgradePopoverPromo(offer: PromoOffer, listener: PromoListener)

    fun showTrialUpgradeFullScreenPromo(offer: PromoOffer, listener: PromoListener)

    fun showUpgradeSwitcherPromo(offer: PromoOffer, listener: PromoListener)

    fun showPremiumExpirePromo(offer: PromoOffer, listener: PromoListener)

    fun showSwipeLimits(offer: PromoOffer, listener: PromoListener)

    fun showOutOfLikesCountdownPromo(offer: PromoOffer, listener: PromoListener)

    fun showFeatureLimitsDailyPackPromo(offer: PromoOffer, listener: PromoListener)

    fun showSubscriptionStorePromo(offer: PromoOffer, listener: PromoListener)

    fun showMatchExpiringPromo(offer: PromoOffer, listener: PromoListener)

    fun showMixLimitsPromo(offer: PromoOffer, listener: PromoListener)

    fun showPromoSalesPromo(offer: PromoOffer, listener: PromoListener)

    fun showLifetimeWinbackPromo(offer: PromoOffer, listener: PromoListener)

    /**
     * Each show method receives one of these, so a promo view gets both its data and its click
     * handlers from a single object.
     */
    interface PromoListener {
        // Null once the view is detached.
        val parentFragment: Fragment?

        val selectedBundle: PromoOfferBundle?

        val trackService: TrackService

        val reactions: FunnelResponse.Reactions?

        val supportedFeaturesList: ArrayList<Feature>

        val lookigForGender: Gender

        fun onClickClosePromo()

        // Accepts a null bundle, unlike onBundleClick, which always receives one.
        fun onBundleSelectOnStart(bundle: PromoOfferBundle?)

        fun resetSelectedBundle()

        fun onBundleClick(bundle: PromoOfferBundle)

        fun onClickInfoButton()

        fun onTermsClick()

        fun onClickBackButton()

        fun onClickContinueButton()

        fun onClickUpgradeButton()

        fun openPremiumStoreWithFeature()

        fun openUserProfile(id: Long, forceUpdate: Boolean)

        fun onClickGotItButton()

        // Answers per offer, so the view can check whether to show a rewarded option before
        // onRewardedButtonClick can fire.
        fun isRewardedAvailableForShow(offer: PromoOffer): Boolean

        fun onRewardedButtonClick()
    }
}
