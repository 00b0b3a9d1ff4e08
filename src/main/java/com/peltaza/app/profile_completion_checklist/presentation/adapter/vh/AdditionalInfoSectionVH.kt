/*
 * Holds references to seven child views of one row, each looked up by id once when the holder is
 * built, so binding code can set text, chips and button state without repeated lookups.
 */
package com.peltaza.app.profile_completion_checklist.presentation.adapter.vh

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.peltaza.app.R
import com.google.android.material.chip.ChipGroup

class AdditionalInfoSectionVH(view: View) : BaseSectionVH(view) {
    var parent: View = view.findViewById(R.id.parent)
    var tvTitle: TextView = view.findViewById(R.id.tvTitle)
    var tvProgressText: TextView = view.findViewById(R.id.tvProgressText)
    var tvExample: TextView = view.findViewById(R.id.tvExample)
    var tvDesc: TextView = view.findViewById(R.id.tvDesc)
    var chipGroup: ChipGroup = view.findViewById(R.id.chipGroup)
    var btnComplete: Button = view.findViewById(R.id.btnComplete)
}
