package com.peltaza.app.ui

import android.graphics.Color
import android.view.View
import com.peltaza.app.R
import com.peltaza.app.policy.tencent.OnAgreeFinishAction
import com.peltaza.app.policy.tencent.TencentStorePolicyDialogFragment

/**
 * The policy screen's main button. While it offers "agree to all", a tap ticks and saves
 * agreements 1, 2 and 5 and turns it into "continue". "Continue" needs all three: then the
 * agreement is saved and tracked, and the card shrinks away before the screen closes; without
 * them only the error text turns red.
 */
class ActionClickListener(private val fragment: TencentStorePolicyDialogFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        val agreements = fragment.userGdprAgreement.agreements
        val analytics = fragment.analytics
        if (fragment.isAgreeToAll) {
            agreements.clear()
            agreements.addAll(listOf(1, 2, 5))
            fragment.preferencesHelper.getGdprAgreement = fragment.userGdprAgreement
            analytics.trackEventByDevice("click_" + analytics.key + "_AgreeAll", agreements.toString())
            agreements.forEach { fragment.setCheckBoxChecked(it) }
            fragment.action.text = fragment.getString(R.string.continue_)
            fragment.isAgreeToAll = false
            return
        }
        if (agreements.isEmpty() || !agreements.containsAll(listOf(1, 2, 5))) {
            fragment.errorView.setTextColor(Color.parseColor("#ff415c"))
            return
        }
        fragment.preferencesHelper.getGdprAgreement = fragment.userGdprAgreement
        analytics.trackEventByDevice("click_" + analytics.key + "_Continue", agreements.toString())
        val onFinish = OnAgreeFinishAction(fragment)
        fragment.scrollView.animate()
            .scaleX(0f)
            .scaleY(0f)
            .setDuration(250L)
            .withStartAction { fragment.viewBackground.animate().alpha(0f).setDuration(250L).start() }
            .withEndAction { onFinish() }
            .start()
    }
}
