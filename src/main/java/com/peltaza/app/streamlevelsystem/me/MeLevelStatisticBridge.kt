/*
 * Actions the level statistic screen delegates outward: rewarded ad loading and clearing, owner
 * lookup, and VIP or store navigation.
 */
package com.peltaza.app.streamlevelsystem.me

import android.app.Activity
import com.peltaza.app.common.ads.AdsLoadControllerRewardedListener
import com.peltaza.app.common.data.model.SimpleUser

interface MeLevelStatisticBridge {
    fun preloadRewardedVideo(activity: Activity, adsLoadControllerRewardedListener: AdsLoadControllerRewardedListener)
    fun clearAdsLoadController()
    /**
     * Suspends, so it must be called from a coroutine; the result may be null, so callers must
     * handle a missing user.
     */
    suspend fun getOwnerUser(): SimpleUser?
    fun openVipInfoFragment(activity: Activity)
    fun openPremiumStore(activity: Activity)
}
