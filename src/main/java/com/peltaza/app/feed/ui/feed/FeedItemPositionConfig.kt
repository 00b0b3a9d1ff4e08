/*
 * Holds a position and a size together as plain data.
 */
package com.peltaza.app.feed.ui.feed

data class FeedItemPositionConfig(val position: Int, val size: Int)
