/*
 * Asks the API service directly to mark the feed tutorial skipped.
 */
package com.peltaza.app.feed.ui.tab

internal suspend fun FeedTabViewModel.skipTutorialBody() {
    feedRepository.apiService.skipTutorial()
}
