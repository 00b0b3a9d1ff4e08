/*
 * Shows one tab of the ideas list and refreshes single rows when the presenter reports changes.
 * onViewCreated finds the views, attaches the presenter, starts a load for the tab's order or
 * shows the empty view, then shows a skeleton placeholder. The adapter is created last in
 * onViewCreated; onDataLoaded posts its work 300 ms later, when the adapter already exists. That
 * delayed work swaps the skeleton for the real adapter and installs a new endless scroll listener.
 * Later pages go through onMoreDataLoaded, which appends only items not already shown.
 */
package com.peltaza.app.presentation.ui.fragments.me.ideas.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.capitalize
import com.peltaza.app.data.model.pojo.ideas.ComingSoonIdeas
import com.peltaza.app.data.model.pojo.ideas.Ideas
import com.peltaza.app.presentation.ui.adapters.recycle.IdeasFragmentRecyclerAdapter
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.coroutines.attachCoroutineScope
import com.peltaza.app.presentation.ui.views.recycler.managers.WrapContentLinearLayoutManager
import com.peltaza.app.ui.getSkeleton
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.skeleton.RecyclerSkeleton
import com.peltaza.app.ui.visible

import org.koin.android.ext.android.inject

class IdeasFragment : BatyaFragment(), IdeasView {

    lateinit var emptyView: View
    lateinit var ideasFragmentRecyclerAdapter: IdeasFragmentRecyclerAdapter
    lateinit var lm: WrapContentLinearLayoutManager
    /**
     * If order has not been assigned by the time onViewCreated runs, no load is started and the
     * empty view is shown instead.
     */
    lateinit var order: String
    lateinit var recyclerView: RecyclerView
    lateinit var refresh: SwipeRefreshLayout
    lateinit var title: String

    /**
     * Built on first access, so it must not be touched before recyclerView and lm are assigned in
     * onViewCreated.
     */
    val recyclerSkeleton: RecyclerSkeleton by lazy {
        recyclerView.getSkeleton(
            lm,
            R.layout.item_idea_skeleton
        ).apply {
            skeletonItemsCount = 5
        }
    }

    val ideaPresenter: IdeasPresenter by inject()

    private var scrollListener: RecyclerView.OnScrollListener? = null

    // null while no order has been assigned to this tab
    val fragmentOrder: String?
        get() = if (::order.isInitialized) order else null

    override fun onDataLoaded(list: List<Any>) {

        view?.postDelayed(
            {
                recyclerSkeleton.hide(ideasFragmentRecyclerAdapter)
                recyclerView.adapter = ideasFragmentRecyclerAdapter
                // The previous endless listener is removed before a new one is added, so repeated
                // loads such as refreshes keep exactly one attached.
                scrollListener?.let { recyclerView.removeOnScrollListener(it) }
                scrollListener = IdeasEndlessScrollListener(this, recyclerView.layoutManager).also {
                    recyclerView.addOnScrollListener(it)
                }
                // The first load fills an empty adapter; later loads, such as a refresh, replace
                // the whole list.
                if (ideasFragmentRecyclerAdapter.items.isEmpty()) {
                    ideasFragmentRecyclerAdapter.setItems(list)
                } else {
                    ideasFragmentRecyclerAdapter.clearAndAddAll(list)
                }
            },
            300
        )
    }

    override fun onMoreDataLoaded(items: List<Any>) {

        // Drops incoming items already in the adapter, compared with equals. Example: existing [a,
        // b] and incoming [b, c] give newItems [c], inserted at position 2 with count 1.
        val newItems = items.filter { ideasFragmentRecyclerAdapter.items.contains(it).not() }
        ideasFragmentRecyclerAdapter.items.addAll(newItems)
        ideasFragmentRecyclerAdapter.notifyItemRangeInserted(
            ideasFragmentRecyclerAdapter.items.size - newItems.size,
            newItems.size
        )
    }

    override fun hideEmpty() {
        emptyView.gone()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_idea_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recycler)
        emptyView = view.findViewById(R.id.emptyView)
        refresh = view.findViewById(R.id.refresh)
        lm = WrapContentLinearLayoutManager(context)
        // The go_finder button opens a ConfirmExitDialog when the fragment is attached to an
        // activity.
        view.findViewById<View>(R.id.go_finder).setOnClickListener {
            activity?.let {
                ConfirmExitDialog(it).show()
            }
        }

        // Loading and the empty view depend on whether this tab has an order.
        ideaPresenter.attachView(this)

        fragmentOrder?.let {

            ideaPresenter.ideasInteractor.order = it
            ideaPresenter.load()
        } ?: kotlin.run {
            showEmpty()
        }

        ideaPresenter.attachCoroutineScope()
        ideaPresenter.setRouter(activity as Router)

        recyclerView.layoutManager = lm
        // With no item animator, notifyItemChanged and range inserts redraw rows without change
        // animations.
        recyclerView.itemAnimator = null

        refresh.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorAccent))

        // The spinner is stopped at once because the skeleton serves as the loading indicator
        // until onDataLoaded hides it and replaces the list.
        refresh.setOnRefreshListener {
            ideaPresenter.load()
            recyclerSkeleton.show()
            refresh.isRefreshing = false
        }

        recyclerSkeleton.show()

        ideasFragmentRecyclerAdapter = IdeasFragmentRecyclerAdapter(Glide.with(this), ideaPresenter)
    }

    /**
     * Sends a tracking event each time the tab becomes visible, named from the interactor's order.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {
            ideaPresenter.ideasInteractor.trackService.trackEvent("click_FeatureRequests_" + ideaPresenter.ideasInteractor.order.capitalize())
                .enqueue(TrackingRequestCallback)
        }
    }

    override fun showEmpty() {

        emptyView.visible()
    }

    override fun updateCircleIndicator(position: Int, index: Int) {

        // Only a bound title row is animated; if the row is scrolled off screen, the holder is
        // null and nothing happens.
        recyclerView.findViewHolderForAdapterPosition(position).let { holder ->

            if (holder == null) return
            else {

                if (holder is IdeasFragmentRecyclerAdapter.IdeaTitleVH) {

                    holder.indicator.animatePageSelected(index)
                }
            }
        }
    }

    /**
     * An idea shown directly in the list gets notifyItemChanged(position). An idea held inside the
     * coming-soon group instead refreshes its row within that group's nested adapter. An idea
     * found in neither place also falls through to notifyItemChanged(position).
     */
    override fun updateIdeaItem(idea: Ideas?, position: Int) {

        val isComingSoonItem = if (ideasFragmentRecyclerAdapter.items.contains<Any?>(idea).not()) {

            val index = ideasFragmentRecyclerAdapter.findPositionOfComingSoonItem()

            if (index == RecyclerView.NO_POSITION) {

                false
            } else {

                // The item at the coming-soon position is cast safely; a non-ComingSoonIdeas item
                // counts as not containing the idea.
                val comingSoonItem = ideasFragmentRecyclerAdapter.items.getOrNull(index) as? ComingSoonIdeas

                comingSoonItem?.items?.contains(idea) ?: false
            }
        } else {

            false
        }

        if (isComingSoonItem) {

            val index = ideasFragmentRecyclerAdapter.findPositionOfComingSoonItem()

            if (index == RecyclerView.NO_POSITION) return

            // If the coming-soon row is not bound on screen, the update is skipped and the row
            // shows fresh data when it is next bound.
            recyclerView.findViewHolderForAdapterPosition(index).let { holder ->

                if (holder == null) return
                else {

                    if (holder is IdeasFragmentRecyclerAdapter.IdeaComingSoonVh) {

                        val ideasIndex = ideasFragmentRecyclerAdapter.findPositionOfComingSoonItem().let {

                            if (it == RecyclerView.NO_POSITION) {

                                RecyclerView.NO_POSITION
                            } else {

                                val comingSoonItem = ideasFragmentRecyclerAdapter.items.getOrNull(it) as? ComingSoonIdeas

                                // Example: a group holding [x, idea, y] gives ideasIndex 1, so the
                                // nested adapter's second row is redrawn.
                                comingSoonItem?.items?.indexOf(idea) ?: RecyclerView.NO_POSITION
                            }
                        }

                        if (ideasIndex != RecyclerView.NO_POSITION) {

                            holder.adapter.notifyItemChanged(ideasIndex)
                        }
                    }
                }
            }
        } else {

            ideasFragmentRecyclerAdapter.notifyItemChanged(position)
        }
    }
}
