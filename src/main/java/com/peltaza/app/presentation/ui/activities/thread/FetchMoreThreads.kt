/*
 * Requests more threads for userId starting from ts and passes the response to procceedFetchedData
 * with true.
 */
package com.peltaza.app.presentation.ui.activities.thread

internal suspend fun ThreadPresenter.fetchMoreThreads(ts: Long) {
    val response = threadRepository.loadMoreThreads(
        userId,
        ts,
        mPageViewContext
    )
    procceedFetchedData(response, true)
}
