/*
 * Names the feed tab's navigation routes as destination strings.
 */
package com.peltaza.app.feed.ui.tab

enum class FeedNavigation(val destination: String) {
    FEED("feed"),
    FEED_START_TUTORIAL("feed_start_tutorial"),
}
