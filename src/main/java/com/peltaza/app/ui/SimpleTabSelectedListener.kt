package com.peltaza.app.ui

import com.google.android.material.tabs.TabLayout

/**
 * Tab listener whose callbacks do nothing, so a subclass overrides only the ones it needs.
 */
abstract class SimpleTabSelectedListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
