/*
 * Sends any click on the section's reset control to onResetAllClick.
 */
package com.peltaza.app.finder.filters.adapter.viewholders

import android.view.View

class SectionVHResetClickListener(private val section: SectionVH) : (View) -> Unit {

    override fun invoke(view: View) {
        section.eventListener.onResetAllClick()
    }
}
