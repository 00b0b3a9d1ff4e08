/*
 * Bridges the level statistics screen to app services: it loads the owner user from
 * OwnerUserRepository and opens the premium store or the VIP info screen through the host
 * activity. Navigation works only when the given Activity implements Router.
 */
package com.peltaza.app.presentation.ui.fragments.me.level

import android.app.Activity
import com.peltaza.app.common.ads.AdsLoadControllerRewardedListener
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.ads.Ads
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.streamlevelsystem.me.MeLevelStatisticBridge
import com.peltaza.app.streamlevelsystem.me.VipMembershipInfoFragment

class MeLevelStatisticBridgeImpl(
    private val preferencesHelper: PreferencesHelper,
    private val ownerRefresher: OwnerUserRepository
) : MeLevelStatisticBridge {
    /**
     * Created with each bridge, so every bridge instance opens the store through its own factory.
     */
    private val promoFactory: PromoFactory = PromoFactory()

    override fun preloadRewardedVideo(
        activity: Activity,
        listener: AdsLoadControllerRewardedListener
    ) {
        val adsResponse: Ads? = preferencesHelper.getAdsResponse()
        val rewardedItem: Ads.Ad? = adsResponse?.viewerLevel
        rewardedItem?.slot
    }

    override fun clearAdsLoadController() {}

    /**
     * Suspends until the repository returns the owner as a SimpleUser, or null.
     */
    override suspend fun getOwnerUser(): SimpleUser? = ownerRefresher.loadAsSimpleUser()

    /**
     * If the activity is not a Router, the as? cast yields null, run is skipped and nothing opens.
     */
    override fun openPremiumStore(activity: Activity) {
        (activity as? Router)?.run {
            // Passes this screen's page-view tag and a fixed numeric argument along with the
            // router.
            promoFactory.showPremiumStore(
                this,
                "pageview_stream_viewer_levels",
                55
            )
        }
    }

    override fun openVipInfoFragment(activity: Activity) {
        (activity as? Router)?.run {
            stackFragment(VipMembershipInfoFragment(), true)
        }
    }
}
