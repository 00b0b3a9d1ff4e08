/*
 * Sends the current finder filters, ignoring the isOpenFinder flag.
 */
package com.peltaza.app.finder.filters

class SendFiltersOnSuccess(private val fragment: FinderFiltersFragment) : (Boolean) -> Unit {

    override fun invoke(isOpenFinder: Boolean) {
        fragment.viewModel.sendFinderFilters()
    }
}
