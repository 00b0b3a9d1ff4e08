/*
 * Contract the presenter uses to drive the tabs fragment: building the pager and reloading the
 * "new" tab.
 */
package com.peltaza.app.presentation.ui.fragments.me.ideas

import com.peltaza.app.presentation.ui.fragments.me.ideas.tabs.IdeasFragment
import com.peltaza.app.viper.View

interface IdeasTabsView : View {
    fun setUpPagerAdapter(ideaFragmentList: ArrayList<IdeasFragment>)
    fun updateNewTab()
}
