/*
 * Passes each navigation value from the incoming likes view model unchanged to the fragment's
 * handleNavigation.
 */
package com.peltaza.app.incoming_likes.presentation

import androidx.lifecycle.Observer

class IncomingLikesNavigationObserver(
    private val fragment: IncomingLikesFragment
) : Observer<IncomingLikesViewModel.Navigation> {
    override fun onChanged(value: IncomingLikesViewModel.Navigation) {
        fragment.handleNavigation(value)
    }
}
