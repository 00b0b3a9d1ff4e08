package com.peltaza.app.ui.widget.indicator.dashpageindicator.attacher

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.ui.widget.indicator.dashpageindicator.DashPageIndicator

/**
 * Drives a [DashPageIndicator] from a paging RecyclerView: one dash per item, and the selected
 * dash follows the first visible item and how far it has scrolled out.
 */
class RecyclerViewAttacher : PagerAttacher<RecyclerView> {

    private var recyclerView: RecyclerView? = null
    private var adapter: RecyclerView.Adapter<*>? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private var dataObserver: RecyclerView.AdapterDataObserver? = null

    /**
     * The RecyclerView needs its adapter and a LinearLayoutManager before this is called.
     */
    fun attachToPager(indicator: DashPageIndicator, pager: RecyclerView) {
        val pagerAdapter = checkNotNull(pager.adapter) { "Set the adapter before attaching the indicator" }
        recyclerView = pager
        adapter = pagerAdapter
        indicator.setItemsCount(pagerAdapter.itemCount)

        val observer = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                indicator.itemCount = pagerAdapter.itemCount
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged()
        }
        pagerAdapter.registerAdapterDataObserver(observer)
        dataObserver = observer

        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val first = layoutManager.findFirstVisibleItemPosition()
                if (first == RecyclerView.NO_POSITION) return
                val view = layoutManager.findViewByPosition(first) ?: return
                if (view.width == 0) return
                val offset = ((recyclerView.paddingLeft - view.left).toFloat() / view.width).coerceIn(0f, 1f)
                indicator.onPageScrolled(first, offset)
            }
        }
        pager.addOnScrollListener(listener)
        scrollListener = listener
    }

    override fun detachFromPager() {
        scrollListener?.let { recyclerView?.removeOnScrollListener(it) }
        dataObserver?.let { adapter?.unregisterAdapterDataObserver(it) }
        scrollListener = null
        dataObserver = null
        recyclerView = null
        adapter = null
    }
}
