package com.peltaza.app.center

import com.peltaza.app.center.data.CenterEventsType
import com.peltaza.app.common.tracking.TrackService

/**
 * Maps the events tab to its tracking names; both whens are exhaustive, so a new CenterEventsType
 * will not compile until it is added here.
 */
class CenterEventsTrackService(
    val trackService: TrackService,
    val eventsType: CenterEventsType
) {

    val pageView: String
        get() = when (eventsType) {
            // The sixth tab type shares the ALL page view and tab name. CenterEventsType declares it as
            // GIFTS(14), its only constant no other branch names.
            CenterEventsType.ALL,
            CenterEventsType.GIFTS -> {
                "pageview_notificationEvents_all"
            }
            CenterEventsType.VISITS -> "pageview_myVisitors"
            CenterEventsType.LIKES -> "pageview_notificationEvents_likes"
            CenterEventsType.MATCHES -> "pageview_notificationEvents_matches"
            CenterEventsType.MY_LIKES -> "pageview_notificationEvents_myLikes"
        }

    val trackingTabName: String
        get() = when (eventsType) {
            CenterEventsType.ALL,
            CenterEventsType.GIFTS -> "all"
            CenterEventsType.VISITS -> "visitors"
            CenterEventsType.LIKES -> "likes"
            CenterEventsType.MATCHES -> "matches"
            CenterEventsType.MY_LIKES -> "mylikes"
        }

}
