/*
 * Caches the title, progress-text and button views of a row, each found by id once when the holder
 * is constructed.
 */
package com.peltaza.app.profile_completion_checklist.presentation.adapter.vh

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.peltaza.app.R

class PhotoSectionVH(view: View) : BaseSectionVH(view) {
    var tvTitle: TextView = view.findViewById(R.id.tvTitle)
    var tvProgressText: TextView = view.findViewById(R.id.tvProgressText)
    var btnComplete: Button = view.findViewById(R.id.btnComplete)
}
