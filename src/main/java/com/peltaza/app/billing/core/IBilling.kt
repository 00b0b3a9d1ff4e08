/*
 * Declares what a billing implementation offers its callers: attaching and detaching a
 * FragmentActivity, three purchase flows that share one parameter list, and a hook for activity
 * results.
 */
package com.peltaza.app.billing.core

import android.content.Intent
import androidx.fragment.app.FragmentActivity

interface IBilling {

    fun attachBillingActivity(activity: FragmentActivity)

    fun detachBillingActivity()

    fun setKashaSpinnerType(kashaGlobalType: Int)

    /**
     * Each purchase flow reports its outcome through the listener passed in, not through a return
     * value.
     */
    fun buySubscribe(
            purchaseContext: Int,
            currentPhotoId: Long,
            skuId: String,
            listener: IBillingListener
    )

    fun buyPurchase(
            purchaseContext: Int,
            currentPhotoId: Long,
            skuId: String,
            listener: IBillingListener
    )

    fun upgradeSubscribe(
            purchaseContext: Int,
            currentPhotoId: Long,
            skuId: String,
            listener: IBillingListener
    )

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
