/*
 * Click handler usable as a (View) -> Unit lambda: it ignores the clicked view and calls
 * onClickVerifyPhone on the given listener.
 */
package com.peltaza.app.profile_completion_checklist.presentation.adapter.vh

import android.view.View
import com.peltaza.app.profile_completion_checklist.presentation.adapter.ProfileCompletionCheckListAdapterListener

class VerifyPhoneClick(val listener: ProfileCompletionCheckListAdapterListener) : (View) -> Unit {
    override fun invoke(view: View) {
        listener.onClickVerifyPhone()
    }

}
