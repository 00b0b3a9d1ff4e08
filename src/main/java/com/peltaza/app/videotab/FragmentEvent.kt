package com.peltaza.app.videotab

/**
 * Events handled by DiscoveryTabFragment; GoLive and RecordStory open their screens.
 */
sealed class FragmentEvent {
    object GoLive : FragmentEvent()
    object RecordStory : FragmentEvent()

    object OpenLeaderBoard : FragmentEvent()
}
