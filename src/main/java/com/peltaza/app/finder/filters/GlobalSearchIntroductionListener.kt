/*
 * Relays the introduction screen's callbacks: going back shows the filters dialog again, and
 * trying it opens global search.
 */
package com.peltaza.app.finder.filters

import com.peltaza.app.globalsearch.presentation.introduction.GlobalSearchIntroductionFragment

class GlobalSearchIntroductionListener(private val fragment: FinderFiltersFragment) : GlobalSearchIntroductionFragment.Listener {

    override fun onBackClick() {
        fragment.showDialog()
    }

    override fun onTryIt() {
        fragment.viewModel.openGlobalSearch()
    }
}
