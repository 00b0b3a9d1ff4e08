/*
 * When the list scrolls near its top, requests older messages from the presenter: it marks a fetch
 * as running, puts a progress item at the top of both the presenter's list and the view, and
 * launches fetchMoreThreads on IO with the timestamp of the topmost real message.
 */
package com.peltaza.app.presentation.ui.activities.thread

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.common.utils.IO
import com.peltaza.app.data.model.pojo.thread.BaseThread
import com.peltaza.app.data.model.pojo.thread.ProgressThread
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.presentation.ui.views.listeners.EndlessTopRecyclerOnScrollListener
import com.peltaza.app.viper.View
import kotlinx.coroutines.launch

/**
 * Подгрузка новых сообщений при скролле вверх
 */
internal class ThreadListScrollListener(
    private val activity: ThreadActivity,
    manager: RecyclerView.LayoutManager
) : EndlessTopRecyclerOnScrollListener(activity, manager as LinearLayoutManager) {

    public override fun onLoadMore(totalItemsCount: Int) {
        val presenter = activity.mThreadPresenter
        // isFetching is set before the launch, so further scroll callbacks return early until it
        // is cleared.
        if (presenter.hasMore && !presenter.isFetching && !presenter.isMajorCrush()) {
            presenter.isFetching = true
            // Show a progress item on top unless one is already in the list
            if (presenter.currentThreads.none { it is ProgressThread }) {
                val progressThread = ProgressThread()
                presenter.currentThreads.addFirst(progressThread)
                // The presenter's list gets the progress item even with no view attached; the view
                // is told only when one is.
                if (presenter.isViewAttached) {
                    val mvpView: View? = presenter.mvpView
                    (mvpView!! as ThreadView).addObjectThread(progressThread, 0)
                }
            }
            // Scans from index 0, skipping the progress item and any other non-Thread entries, so
            // the first Thread found is the topmost loaded message and its ts becomes the fetch
            // cursor.
            for (i in 0 until presenter.currentThreads.size) {
                val thread: BaseThread = presenter.currentThreads[i]
                if (thread is Thread) {
                    presenter.launch(
                        IO,
                        block = { presenter.fetchMoreThreads(thread.ts) }
                    )
                    // Only one fetch is launched per call.
                    return
                }
            }
        }
    }

}
