/*
 * Reports a tapped tab together with its adapter position at tap time.
 */
package com.peltaza.app.gallery.tab.adapter

import com.peltaza.app.gallery.data.TabItem

interface TabAdapterListener {

    fun onTabClick(tab: TabItem, position: Int)

}
