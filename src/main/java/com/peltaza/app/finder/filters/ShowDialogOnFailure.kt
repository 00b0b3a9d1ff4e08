/*
 * Shows the fragment's filters dialog again when invoked.
 */
package com.peltaza.app.finder.filters

class ShowDialogOnFailure(private val fragment: FinderFiltersFragment) : () -> Unit {

    override fun invoke() {
        fragment.showDialog()
    }
}
