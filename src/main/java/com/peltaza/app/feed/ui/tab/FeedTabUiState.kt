/*
 * Sealed UI states for the feed tab: open the creation flow, or follow a deeplink string.
 */
package com.peltaza.app.feed.ui.tab

sealed class FeedTabUiState {

    object OpenCreateExperience : FeedTabUiState()

    class DeeplinkAction(val deeplink: String) : FeedTabUiState()
}
