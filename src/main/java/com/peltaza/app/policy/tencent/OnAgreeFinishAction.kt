/*
 * Simulates a back press on the fragment's activity, then notifies its agree listener of
 * completion.
 */
package com.peltaza.app.policy.tencent

class OnAgreeFinishAction(private val fragment: TencentStorePolicyDialogFragment) : () -> Unit {
    override fun invoke() {
        fragment.activity?.onBackPressed()
        fragment.agreeListener?.onFinish()
    }
}
