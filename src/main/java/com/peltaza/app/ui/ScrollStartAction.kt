package com.peltaza.app.ui

import com.peltaza.app.policy.tencent.TencentStorePolicyDialogFragment

/**
 * Start of the policy card's grow-in: the dimmed background fades in to full opacity 150 ms
 * later, over 200 ms.
 */
class ScrollStartAction(private val fragment: TencentStorePolicyDialogFragment) : Runnable {

    override fun run() {
        fragment.viewBackground.animate().alpha(1f).setStartDelay(150L).setDuration(200L).start()
    }
}
