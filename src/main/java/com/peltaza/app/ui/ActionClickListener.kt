package com.peltaza.app.ui

import android.graphics.Color
import android.view.View
import com.peltaza.app.R
import com.peltaza.app.policy.tencent.OnAgreeFinishAction
import com.peltaza.app.policy.tencent.TencentStorePolicyDialogFragment

/**
 * The store policy dialog's action button: "agree to all" ticks everything, "continue" saves the
 * agreement and closes the dialog. (MergedClickListener, which R8 merged it into, hands its
 * TencentStorePolicyDialogFragment clicks here.)
 */
class ActionClickListener(private val fragment: TencentStorePolicyDialogFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        // When isAgreeToAll is set, the first click ticks 1, 2 and 5, saves them and relabels the
        // button. Clearing the flag sends the next click down the continue path.
        if (fragment.isAgreeToAll) {
            fragment.userGdprAgreement.agreements.clear()
            fragment.userGdprAgreement.agreements.addAll(listOf(1, 2, 5))
            fragment.preferencesHelper.setGetGdprAgreement(fragment.userGdprAgreement)
            val analytics = fragment.analytics
            val agreements = fragment.userGdprAgreement.agreements
            analytics.trackEventByDevice("click_" + analytics.key + "_AgreeAll", agreements.toString())
            for (agreement in fragment.userGdprAgreement.agreements) {
                fragment.setCheckBoxChecked(agreement)
            }
            fragment.action.setText(fragment.getString(R.string.continue_))
            fragment.isAgreeToAll = false
            return
        }
        // Continuing requires the saved agreements to include all of 1, 2 and 5. Otherwise only
        // the error text turns red and nothing is saved or tracked.
        val hasAgreements = fragment.userGdprAgreement.agreements.isNotEmpty()
        val containsAll = fragment.userGdprAgreement.agreements.containsAll(listOf(1, 2, 5))
        if (!hasAgreements || !containsAll) {
            fragment.errorView.setTextColor(Color.parseColor("#ff415c"))
            return
        }
        // The agreement is saved before tracking and before the 250 ms shrink animation, while
        // the dimmed background fades out.
        fragment.preferencesHelper.setGetGdprAgreement(fragment.userGdprAgreement)
        val analytics = fragment.analytics
        val agreements = fragment.userGdprAgreement.agreements
        analytics.trackEventByDevice("click_" + analytics.key + "_Continue", agreements.toString())
        val onAnimationEnd = OnAgreeFinishAction(fragment)
        fragment.scrollView.animate()
            ?.scaleX(0.0f)
            ?.scaleY(0.0f)
            ?.setDuration(250L)
            ?.withStartAction { fragment.viewBackground.animate().alpha(0f).setDuration(250L) }
            ?.withEndAction { onAnimationEnd() }
            ?.start()
    }
}
