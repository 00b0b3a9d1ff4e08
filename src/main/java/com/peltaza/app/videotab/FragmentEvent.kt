package com.peltaza.app.videotab

/**
 * Events handled by DiscoveryTabFragment; each opens its screen.
 */
sealed class FragmentEvent {
    object GoLive : FragmentEvent()
    object RecordStory : FragmentEvent()

    object OpenLeaderBoard : FragmentEvent()
}
