package com.peltaza.app.feed.ui.tab

/**
 * Tells the backend the tutorial finished; the result is not inspected.
 */
internal suspend fun FeedTabViewModel.completeTutorialBody() {
    // Call API to signal tutorial is done
    feedRepository.completeTutorial()
}
