/*
 * Declares what the gift bundles feature asks of its host beyond billing support: the user's
 * stream level, opening a user's profile from an Activity, and buying a bundle.
 */
package com.peltaza.app.gifts

import android.app.Activity
import com.peltaza.app.common.data.payment.BillingSupportBridge
import com.peltaza.app.gifts.entity.StreamBundle
import com.peltaza.app.gifts.entity.StreamBundleSource

interface GiftsBundlesBridge : BillingSupportBridge {
    suspend fun getUserStreamLevel(): Int
    fun openProfile(activity: Activity, userId: Long, userName: String)
    /**
     * The bundle, its source and the extra params map go in together, and the result comes back as
     * a Boolean.
     */
    suspend fun buyBundle(bundle: StreamBundle, source: StreamBundleSource, params: Map<String, Any>): Boolean
}
