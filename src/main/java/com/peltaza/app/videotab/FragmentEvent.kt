package com.peltaza.app.videotab

/**
 * Events handled by DiscoveryTabFragment; only RecordStory currently opens anything.
 */
sealed class FragmentEvent {
    object GoLive : FragmentEvent()
    object RecordStory : FragmentEvent()

    object OpenLeaderBoard : FragmentEvent()
}
