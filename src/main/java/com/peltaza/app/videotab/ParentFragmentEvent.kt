/*
 * Event posted when an already selected tab is tapped again.
 */
package com.peltaza.app.videotab

sealed class ParentFragmentEvent {
    object MoveToTop : ParentFragmentEvent()
}
