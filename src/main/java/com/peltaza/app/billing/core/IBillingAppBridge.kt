/*
 * Lets billing code reach app features it does not own: a loader, a result notification, checking
 * and marking trial history, and refreshing analytics and limits.
 */
package com.peltaza.app.billing.core

import androidx.fragment.app.FragmentActivity

interface IBillingAppBridge {

    fun showBillingLoader(
            loaderType: Int,
            activity: FragmentActivity,
            titleRes: Int,
            messageRes: Int
    )

    fun hideBillingLoader()

    fun showNotification(purchaseContextText: String, skuName: String, isSuccess: Boolean)

    fun isNeedTrackUserHasTrialInOrderHistory(): Boolean

    fun setUserTrialHistorySent()

    fun trackFireBaseEventPurchase()

    fun updateFunnelAndUserAndLimits()

}
