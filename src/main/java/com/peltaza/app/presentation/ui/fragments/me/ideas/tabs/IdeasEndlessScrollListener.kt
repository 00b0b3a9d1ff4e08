package com.peltaza.app.presentation.ui.fragments.me.ideas.tabs

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.presentation.ui.views.recycler.managers.WrapContentLinearLayoutManager
import com.peltaza.app.ui.widget.EndlessRecyclerViewScrollListener

/**
 * The manager must be a WrapContentLinearLayoutManager. Any other type, or null, fails the cast
 * here.
 */
class IdeasEndlessScrollListener(private val fragment: IdeasFragment, manager: RecyclerView.LayoutManager?)
    : EndlessRecyclerViewScrollListener(manager as WrapContentLinearLayoutManager) {

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {

        val presenter = fragment.ideaPresenter

        // No more requests are made once the interactor reports the end of the list. The presenter
        // loads the next page on the main dispatcher and appends it.
        if (presenter.ideasInteractor.end.not()) {

            presenter.loadMore()
        }
    }
}
