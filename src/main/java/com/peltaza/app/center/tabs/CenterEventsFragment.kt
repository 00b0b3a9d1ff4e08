/*
 * Shows one tab of center events in a recycler list, choosing the tab from an integer "type"
 * argument that newInstance stores. onCreate turns that argument back into a type and passes it to
 * the shared view model and a new track service. onViewCreated builds the adapter from funnel
 * settings, shows a skeleton and sends the view model's events LiveData to the adapter. It also
 * hooks endless scrolling up to paged loads. Between onStart and onStop the fragment listens on
 * the app bus, and each card-removal event drops matching items from the view model.
 */
package com.peltaza.app.center.tabs

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.center.CenterEventsTrackService
import com.peltaza.app.center.adapters.CenterEventsAdapter
import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.center.adapters.holders.CenterActionButtonIconBinder
import com.peltaza.app.center.data.CenterEventsType
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.data.events.CenterEvents
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.views.recycler.managers.WrapContentGridLayoutManager
import com.peltaza.app.ui.skeleton.SkeletonRecyclerAdapter
import com.peltaza.app.ui.widget.EndlessRecyclerViewScrollListener
import com.squareup.otto.Subscribe

import kotlinx.coroutines.launch

import timber.log.Timber

class CenterEventsFragment : BaseCenterEventsFragment() {

    override var skeletonLId: Int = R.layout.item_center_card_skeleton
    override val skeletonItemCount: Int = 10

    override val centerEvenstType: CenterEventsType
        get() = centerEventType

    @Suppress("NestedBlockDepth")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A stored int that matches no type falls back to ALL, and ALL also switches the skeleton
        // layout. When arguments is null, centerEventType keeps the base class's value.
        arguments?.getInt("type")?.let { typeInt ->
            val type = CenterEventsType.values().find { it.type == typeInt } ?: CenterEventsType.ALL
            centerEventType = type
            if (type == CenterEventsType.ALL) {
                skeletonLId = R.layout.item_center_skeleton
            }
        }
        // This runs after the type is resolved, so the view model and the track service both get
        // the final tab type.
        viewModel.centerEventType = centerEventType
        centerEventsTrackService = CenterEventsTrackService(trackService, centerEventType)
    }

    override fun onPromoClick(uri: Uri?) {
        Timber.i("onUploadPhotoPromoClick() = with uri = $uri")
        (activity as? Router)?.openDeepLink(uri)
    }

    override fun onRefresh(isPullToRefresh: Boolean) {
        if (view != null) {
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
            val numberFstVisibleItem = layoutManager?.findFirstVisibleItemPosition()
            // A refresh only happens at the top of the list: position -1 (nothing visible, such as
            // an empty list) or 0. When the list is scrolled down, the call does nothing.
            if (numberFstVisibleItem == -1 || numberFstVisibleItem == 0) {
                if (isPullToRefresh) {
                    // The spinner is not shown while the skeleton adapter is still attached, so
                    // the skeleton and the spinner never appear together.
                    if (isRefreshSet && !refresh.isRefreshing
                            && recyclerView.adapter !is SkeletonRecyclerAdapter
                    ) {
                        refresh.isRefreshing = true
                    }
                    // Resets the scroll listener's paging counters, so later load-more pages count
                    // from the fresh first page.
                    endlessRecyclerViewScrollListener?.let {
                        it.currentPage = 0
                        it.previousTotalItemCount = 0
                        it.loading = true
                    }
                }

                //Do work to refresh the list here.
                viewModel.readStatus = true
                viewModel.loadCenterEvents(isLoadMore = false)
            }
        } else {
            // A detached fragment only logs the call and loads nothing.
            AnalyticsLogger.log("CenterEventsFragment is detached, try to refresh")
        }
    }

    override fun onStart() {
        super.onStart()
        // Pairs with the unregister in onStop, so @Subscribe methods get events only while the
        // fragment is started.
        AppDelegate.bus.register(this)
    }

    override fun onStop() {
        AppDelegate.bus.unregister(this)
        super.onStop()
    }

    @Subscribe
    fun removeCenterCard(event: CenterEvents.RemoveCenterCardEvent) {
        // The filter builds a separate list before any removal, so items are not removed from the
        // list being walked. Every item whose user id equals cardId is removed.
        viewModel.events.value?.filter { (it as? CenterEventItem.CenterItem)?.user?.id == event.cardId }
            ?.forEach { viewModel.removeCenterEvent(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The reactions settings are read once and shared by the icon binder and the connect flag.
        // Missing settings default to BASIC and false.
        val reactions = viewModel.preferencesHelper.getFunnelSettings().reactions
        adapter = CenterEventsAdapter(
            isAllEvents = centerEventType == CenterEventsType.ALL,
            glide = glide,
            eventListener = this,
            notificationCenterCardType = viewModel.preferencesHelper.getFunnelSettings().notificationCenterCardType
                ?: FunnelResponse.NotificationCenterCardType.BASIC,
            increaseBlur = viewModel.preferencesHelper.getFunnelSettings().increaseBlur
                ?: false,
            buttonsIconBinder = CenterActionButtonIconBinder(reactions),
            connectInsteadOfMajorCrush = reactions?.connectInsteadOfMajorCrush ?: false
        )

        recyclerSkeleton.show()

        endlessRecyclerViewScrollListener = object : EndlessRecyclerViewScrollListener(recyclerView.layoutManager as WrapContentGridLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // Load-more is ignored while the adapter is empty, so an empty first result does
                // not set off page loads.
                if (adapter.itemCount != 0) {
                    viewModel.loadCenterEvents(isLoadMore = true)
                }
            }
        }
        endlessRecyclerViewScrollListener?.let { recyclerView.addOnScrollListener(it) }

        viewModel.events.observe(viewLifecycleOwner) { centerEvents ->
            viewLifecycleOwner.lifecycleScope.launch {
                // Either branch submits the same list. A running pull-to-refresh spinner is first
                // stopped when data arrives.
                if (refresh.isRefreshing) {
                    refresh.isRefreshing = false
                    adapter.submitList(centerEvents)
                } else {
                    adapter.submitList(centerEvents)
                }
            }
        }

        // The first load runs after the observer is attached, so its result reaches the adapter.
        viewModel.loadCenterEvents(isLoadMore = false)

        // Only the VISITS tab sends a page-view event here.
        if (centerEventType == CenterEventsType.VISITS) {
            trackService.trackEvent(centerEventsTrackService.pageView).enqueue(TrackingRequestCallback)
        }
    }

    override fun setVisibility(visible: Boolean) {
        if (visible) {
            // Becoming visible refreshes without pull-to-refresh, so there is no spinner and no
            // paging reset.
            onRefresh(false)
        }
    }

    override fun tabName(context: Context, tabType: CenterEventsType): String {
        // When the reaction split is enabled, the LIKES and MY_LIKES labels change.
        return when (tabType) {
            // GIFTS shares the ALL label.
            CenterEventsType.GIFTS, CenterEventsType.ALL -> context.getString(R.string.all)
            CenterEventsType.LIKES -> context.getString(
                if (isReactionSplitEnabled) R.string.reactions
                else R.string.likes
            )

            CenterEventsType.MY_LIKES -> context.getString(
                if (isReactionSplitEnabled) R.string.my_vibes
                else R.string.my_likes
            )

            CenterEventsType.VISITS -> context.getString(R.string.visitors)
            CenterEventsType.MATCHES -> context.getString(R.string.matches)
        }
    }

    override fun trackingTabName(): String =
        if (isTrackServiceSet) centerEventsTrackService.trackingTabName
        else ""

    override fun trackRecentlyActive(position: Long) = with(trackService) {
        trackEvent("show_recently_active_budge", position).enqueue(TrackingRequestCallback)
    }

    companion object {
        @JvmStatic
        fun newInstance(type: CenterEventsType): CenterEventsFragment {
            val fragment = CenterEventsFragment()
            val args = Bundle()
            // Stores the enum's int value, which onCreate maps back to a type.
            args.putInt("type", type.type)
            fragment.arguments = args
            return fragment
        }
    }
}
