/*
 * View holder for the phone verification subsection; it looks up its title, description, phone
 * inputs view and complete button by id once, when it is constructed.
 */
package com.peltaza.app.profile_completion_checklist.presentation.adapter.vh

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.auth.phone.ui.PhoneInputsView

class VerifyPhoneSubsectionVH(val v: View) :
    BaseSectionVH(v) {
    var tvTitle: TextView = v.findViewById(R.id.tvTitle)
    var tvDesc: TextView = v.findViewById(R.id.tvDesc)
    var phoneInputsView: PhoneInputsView = v.findViewById(R.id.phoneInputsView)
    var btnComplete: Button = v.findViewById(R.id.btnComplete)
}
