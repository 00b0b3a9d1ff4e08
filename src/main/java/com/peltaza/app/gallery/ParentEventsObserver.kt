package com.peltaza.app.gallery

import androidx.lifecycle.Observer
import com.peltaza.app.videotab.ParentFragmentEvent
import com.peltaza.app.videotab.stream.presentation.StreamTabFragment

/**
 * The stream tab's parent-event observer (the StreamTabFragment case of GalleryObserver): the
 * stream tab takes no action on parent events.
 */
class ParentEventsObserver(private val fragment: StreamTabFragment) : Observer<ParentFragmentEvent?> {
    override fun onChanged(value: ParentFragmentEvent?) = Unit
}
