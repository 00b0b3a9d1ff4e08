package com.peltaza.app.presentation.ui.views.listeners

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for older items while the list is scrolled up towards its top: [onLoadMore] is called on
 * each upward scroll step that leaves the first visible item within [visibleThreshold] of the top.
 * The subclass decides whether a load is already running.
 */
abstract class EndlessTopRecyclerOnScrollListener(
    context: Context,
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {

    private val visibleThreshold = 5

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy >= 0) return
        if (layoutManager.findFirstVisibleItemPosition() <= visibleThreshold) {
            onLoadMore(layoutManager.itemCount)
        }
    }

    protected abstract fun onLoadMore(totalItemsCount: Int)
}
