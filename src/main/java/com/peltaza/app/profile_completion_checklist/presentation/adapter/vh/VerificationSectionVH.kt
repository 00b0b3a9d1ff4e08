/*
 * Caches title, progress and description views at construction; unlike the other text rows it has
 * no button field.
 */
package com.peltaza.app.profile_completion_checklist.presentation.adapter.vh

import android.view.View
import android.widget.TextView
import com.peltaza.app.R

class VerificationSectionVH(view: View) : BaseSectionVH(view) {
    var tvTitle: TextView = view.findViewById(R.id.tvTitle)
    var tvProgressText: TextView = view.findViewById(R.id.tvProgressText)
    var tvDesc: TextView = view.findViewById(R.id.tvDesc)
}
