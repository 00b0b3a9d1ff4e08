/*
 * Hides the fragment's back button when invoked; handleState runs it for HideBackButton.
 */
package com.peltaza.app.globalsearch.presentation.map

import com.peltaza.app.ui.gone

internal class GlobalSearchFragmentHideBackButton(private val fragment: GlobalSearchFragment) : () -> Unit {
    override fun invoke() {
        with(fragment) { ivBack.gone() }
    }
}
