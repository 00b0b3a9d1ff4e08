/*
 * Caches an ArcProgressBar and two text views, looked up once at construction; the root is also
 * kept as v alongside the base class's view.
 */
package com.peltaza.app.profile_completion_checklist.presentation.adapter.vh

import android.view.View
import com.peltaza.app.R
import com.peltaza.app.ui.widget.progress.ArcProgressBar
import android.widget.TextView

class TotalProgressSectionVH(val v: View) : BaseSectionVH(v) {
    var arcProgressBar = v.findViewById<ArcProgressBar>(R.id.arcProgressBar)
    var tvTitle = v.findViewById<TextView>(R.id.tvTitle)
    var tvDescription = v.findViewById<TextView>(R.id.tvDescription)
}
