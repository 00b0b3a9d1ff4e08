package com.peltaza.app.ui

import android.view.View
import com.peltaza.app.R
import com.peltaza.app.policy.tencent.TencentStorePolicyDialogFragment

/**
 * A tap on one of the store policy dialog's check boxes toggles its agreement: terms 1, privacy
 * policy 2, tracking 5.
 */
class GdprCheckClickListener(private val fragment: TencentStorePolicyDialogFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        when (view.id) {
            R.id.terms -> fragment.updateGdprState(1)
            R.id.policy -> fragment.updateGdprState(2)
            R.id.tracking -> fragment.updateGdprState(5)
        }
    }
}
