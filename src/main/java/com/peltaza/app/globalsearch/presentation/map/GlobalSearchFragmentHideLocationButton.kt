/*
 * Hides the fragment's current-location button when invoked; handleState passes it to setCenter to
 * run after the camera animation.
 */
package com.peltaza.app.globalsearch.presentation.map

import com.peltaza.app.ui.gone

internal class GlobalSearchFragmentHideLocationButton(private val fragment: GlobalSearchFragment) : () -> Unit {
    override fun invoke() {
        with(fragment) { ivNavigateUserCurrentLocation.gone() }
    }
}
