/*
 * Styles the add-text button for the active or passive state fixed at construction. Active uses
 * the active background with black text, and passive uses the passive background with white text.
 */
package com.peltaza.app.presentation.ui.fragments.stories.record

import android.graphics.Color
import com.peltaza.app.R

class RecordLiveCoverTextButtonStyler(private val isActive: Boolean, private val fragment: RecordLiveCoverFragment) : () -> Unit {

	override fun invoke() {
		if (isActive) {
			fragment.addTextBtn.setBackgroundResource(R.drawable.bg_stories_add_text_btn_active)
			fragment.addTextBtn.setTextColor(Color.parseColor("#000000"))
		} else {
			fragment.addTextBtn.setBackgroundResource(R.drawable.bg_stories_add_text_btn_passive)
			fragment.addTextBtn.setTextColor(Color.parseColor("#ffffff"))
		}
	}
}
