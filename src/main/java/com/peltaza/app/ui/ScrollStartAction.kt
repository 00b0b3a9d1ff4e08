package com.peltaza.app.ui

import com.peltaza.app.policy.tencent.TencentStorePolicyDialogFragment

/**
 * Start of the store policy dialog's opening animation: the background dims to half over the
 * 300 ms the card takes to grow.
 */
class ScrollStartAction(private val fragment: TencentStorePolicyDialogFragment) : Runnable {

    override fun run() {
        fragment.viewBackground.animate().alpha(0.5f).setDuration(300L)
    }
}
