/*
 * Runnable that runs one of three deferred actions, picked by the classId each constructor fixes,
 * with target cast back to the matching type.
 */
package com.mopub.mobileads

import com.peltaza.app.policy.gdpr.GdprPagerDialogFragment
import com.peltaza.app.promo.presentation.dynamic.ui.TrialUpgradePopoverPromoView
import com.mopub.common.logging.MoPubLog

// Shared Runnable; classId selects which target action runs.
class AdAdapterLambda6 private constructor(private val classId: Int, private val target: Any) : Runnable {

    constructor(adapter: AdAdapter) : this(0, adapter)
    constructor(fragment: GdprPagerDialogFragment) : this(1, fragment)
    constructor(view: TrialUpgradePopoverPromoView) : this(2, view)

    override fun run() {
        when(classId) {
            0 -> (target as AdAdapter).run { this.run {
        MoPubLog.log(MoPubLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "AdAdapter() failed", MoPubErrorCode.NETWORK_TIMEOUT)
        onAdLoadFailed(MoPubErrorCode.NETWORK_TIMEOUT)
        // After the timeout is logged and reported as a load failure, AdAdapterLambda9 is posted
        // to the main handler, so it runs on a later pass of that thread's loop rather than inside
        // this call.
        mMainHandler.post(AdAdapterLambda9(this))
    } }
            // Fades viewBackground to full opacity, starting 150 ms later and lasting 200 ms;
            // ViewPropertyAnimator starts it without an explicit start() call.
            1 -> (target as GdprPagerDialogFragment).run { viewBackground.animate()
        .alpha(1f)
        .setStartDelay(150)
        .setDuration(200) }
            else -> (target as TrialUpgradePopoverPromoView).run { recyclerView?.smoothScrollToPosition(0) }
        }
    }
}
