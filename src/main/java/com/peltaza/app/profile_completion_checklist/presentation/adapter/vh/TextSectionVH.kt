/*
 * Binds a TextSection into a row, falling back to string resources for a null title or description
 * and switching between a dimmed, disabled completed state and an active one.
 */
package com.peltaza.app.profile_completion_checklist.presentation.adapter.vh

import android.view.View
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.profile_completion_checklist.presentation.adapter.TextSection
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.gone

class TextSectionVH(view: View) : BaseSectionVH(view) {
    var tvTitle: TextView = view.findViewById(R.id.tvTitle)
    var tvProgressText: TextView = view.findViewById(R.id.tvProgressText)
    var tvDesc: TextView = view.findViewById(R.id.tvDesc)
    var btnComplete: TextView = view.findViewById(R.id.btnComplete)

    fun bind(section: TextSection, buttonTextRes: Int, onComplete: () -> Unit) {
        val title = section.title ?: tvTitle.string(R.string.profile_completion_checklist_add_instagram_title)
        // With sectionNumber 3 and title Add photo the text becomes 3. Add photo; a null number
        // leaves the bare title.
        tvTitle.text = section.sectionNumber?.let {
            "$it. ${title}"
        } ?: title.toString()

        val desc = section.description ?: tvDesc.string(R.string.profile_completion_checklist_add_instagram_desc)
        tvDesc.text = desc

        if(section.completed) {
            tvTitle.alpha = .5f
            tvDesc.alpha = .5f

            btnComplete.isEnabled = false
            tvProgressText.gone()

            btnComplete.text = btnComplete.string(R.string.profile_completion_checklist_completed_button_text)
        } else {
            // Every property set in the completed branch is reset here, since a reused holder may
            // last have shown a completed section.
            tvTitle.alpha = 1f
            tvDesc.alpha = 1f

            btnComplete.isEnabled = true

            tvProgressText.text = "+${section.percent}%"
            tvProgressText.visibility = View.VISIBLE

            btnComplete.text = btnComplete.string(buttonTextRes)
            btnComplete.isEnabled = true
            // The handler is attached only here; a completed bind leaves any earlier handler in
            // place, but the button is disabled.
            btnComplete.onSingleClick { onComplete() }
        }
    }
}
