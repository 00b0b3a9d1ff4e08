/*
 * Retry click handler: hides the tapped view, then asks the fragment's view model to reload
 * streams.
 */
package com.peltaza.app.videotab.stream.presentation

import android.view.View

import com.peltaza.app.ui.gone

class ConnectionRetryAction(
        private val fragment: StreamTabFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        view.gone()
        fragment.viewModel.loadStreams()
    }
}
