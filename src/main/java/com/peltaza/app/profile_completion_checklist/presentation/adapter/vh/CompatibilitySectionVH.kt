/*
 * Looks up four child views once at construction; btnComplete is typed as TextView, so any
 * TextView subclass in the layout satisfies it.
 */
package com.peltaza.app.profile_completion_checklist.presentation.adapter.vh

import android.view.View
import android.widget.TextView
import com.peltaza.app.R

class CompatibilitySectionVH(view: View) : BaseSectionVH(view) {
    var tvTitle: TextView = view.findViewById(R.id.tvTitle)
    var tvProgressText: TextView = view.findViewById(R.id.tvProgressText)
    var tvDesc: TextView = view.findViewById(R.id.tvDesc)
    var btnComplete: TextView = view.findViewById(R.id.btnComplete)
}
