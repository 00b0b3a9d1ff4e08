/*
 * Handler usable wherever a (View) -> Unit is expected; it ignores the clicked view and calls
 * onClickFillAdditionalInfo on the listener.
 */
package com.peltaza.app.profile_completion_checklist.presentation.adapter.vh

import android.view.View
import com.peltaza.app.profile_completion_checklist.presentation.adapter.ProfileCompletionCheckListAdapterListener

class AdditionalInfoClickAction(
    val listener: ProfileCompletionCheckListAdapterListener
) : (View) -> Unit {
    override fun invoke(v: View) {
        listener.onClickFillAdditionalInfo()
    }
}
