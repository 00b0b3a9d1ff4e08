package com.peltaza.app.counters

import androidx.lifecycle.Observer
import com.peltaza.app.common.showNoConnection
import com.peltaza.app.videotab.stream.presentation.StreamTabFragment

/**
 * Tells the user when the stream list could not load for lack of a connection.
 */
class NoConnectionObserver(private val fragment: StreamTabFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        if (value != true) return
        fragment.refresh?.isRefreshing = false
        if (fragment.isAdded) showNoConnection(fragment.childFragmentManager)
    }
}
