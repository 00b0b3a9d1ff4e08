/*
 * Caches two text views and two buttons, btnVerifyFacebook and btnComplete, each found by id once
 * at construction; the holder attaches no click handlers itself.
 */
package com.peltaza.app.profile_completion_checklist.presentation.adapter.vh

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.peltaza.app.R

class VerifyFacebookSubsectionVH(view: View) : BaseSectionVH(view) {
    var tvTitle = view.findViewById<TextView>(R.id.tvTitle)
    var tvDesc = view.findViewById<TextView>(R.id.tvDesc)
    var btnVerifyFacebook = view.findViewById<Button>(R.id.btnVerifyFacebook)
    var btnComplete = view.findViewById<Button>(R.id.btnComplete)
}
