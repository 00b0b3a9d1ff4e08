package com.peltaza.app.ui

import android.view.View
import com.peltaza.app.R
import com.peltaza.app.policy.tencent.TencentStorePolicyDialogFragment

/**
 * Tapping one of the policy check boxes toggles its agreement: terms 1, privacy policy 2,
 * tracking 5.
 */
class GdprCheckClickListener(private val fragment: TencentStorePolicyDialogFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        val agreement = when (view.id) {
            R.id.terms -> 1
            R.id.policy -> 2
            R.id.tracking -> 5
            else -> return
        }
        fragment.updateGdprState(agreement)
    }
}
