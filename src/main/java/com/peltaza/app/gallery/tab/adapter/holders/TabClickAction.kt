/*
 * Click handler that forwards a tab and its holder's current adapter position to the holder's
 * listener.
 */
package com.peltaza.app.gallery.tab.adapter.holders

import android.view.View

import com.peltaza.app.gallery.data.TabItem

class TabClickAction(private val holder:TabHolder, private val tab:TabItem): (View) -> Unit {
	override fun invoke(view: View) {
		holder.listener.onTabClick(tab,holder.adapterPosition)
	}
}
