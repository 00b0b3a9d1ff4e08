package com.peltaza.app.fastanswer.ui

import androidx.lifecycle.Observer
import com.peltaza.app.videotab.stream.presentation.StreamTabFragment

/**
 * The stream tab's empty-state observer (the StreamTabFragment case of
 * FastAnswerFragmentExternalSyntheticLambda2).
 */
class EmptyEmitterObserver(private val fragment: StreamTabFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        // Only true counts as empty: the FAB is hidden and a page view is tracked on each such
        // emission. False or null shows the FAB.
        if (value == true) {
            fragment.hideFab()
            fragment.parentViewModel.liveStreamAnalytics.trackPageView("userVideosLiveEmpty")
        } else {
            fragment.fab?.show()
        }
    }
}
