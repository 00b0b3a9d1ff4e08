/*
 * View holder for the photo verification subsection; it finds its title, description, photo image
 * and complete button by id once, when it is constructed.
 */
package com.peltaza.app.profile_completion_checklist.presentation.adapter.vh

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.peltaza.app.R

class VerifyPhotoSubsectionVH(view: View) : BaseSectionVH(view) {
    var tvTitle: TextView = view.findViewById(R.id.tvTitle)
    var tvDesc: TextView = view.findViewById(R.id.tvDesc)
    var ivPhoto: ImageView = view.findViewById(R.id.ivPhoto)
    var btnComplete: Button = view.findViewById(R.id.btnComplete)
}
