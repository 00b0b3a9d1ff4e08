package com.peltaza.app.center.tabs

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.google.android.material.snackbar.Snackbar
import com.peltaza.app.R
import com.peltaza.app.center.CenterEventsTrackService
import com.peltaza.app.center.CenterEventsUiState
import com.peltaza.app.center.CenterEventsViewModel
import com.peltaza.app.center.adapters.CenterEventsAdapter
import com.peltaza.app.center.adapters.CenterEventsListener
import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.center.common.OptionCenterEventsDialogFragment
import com.peltaza.app.center.data.CenterEventsType
import com.peltaza.app.common.navigation.deeplink.LocalDeeplinkHelper
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.model.pojo.notificationcenter.Center
import com.peltaza.app.data.util.featureConsumeService.impl.UnblurService
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.views.recycler.managers.WrapContentGridLayoutManager
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.ui.skeleton.RecyclerSkeleton
import com.peltaza.app.ui.skeleton.SkeletonRecyclerAdapter
import com.peltaza.app.ui.widget.EndlessRecyclerViewScrollListener
import com.peltaza.app.data.local.PreferencesHelper
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * One tab of the events center: the tab's list (pull to refresh, a skeleton until the first page),
 * its CenterEventsViewModel, and what the rows ask for (CenterEventsListener) turned into view model
 * calls and screens. A subclass picks the tab's type, skeleton row and names.
 */
abstract class BaseCenterEventsFragment : Fragment(R.layout.fragment_center_events), CenterEventsListener {

    val viewModel: CenterEventsViewModel by viewModel()
    val trackService: TrackService by inject()
    /** Injected, not read through the view model: the tabs screen names the tabs before they are attached. */
    val preferencesHelper: PreferencesHelper by inject()
    val glide: RequestManager by lazy { Glide.with(this) }
    private val promoFactory = PromoFactory()

    var centerEventType: CenterEventsType = CenterEventsType.ALL
    lateinit var centerEventsTrackService: CenterEventsTrackService

    abstract var skeletonLId: Int
    abstract val skeletonItemCount: Int

    lateinit var recyclerView: RecyclerView
    lateinit var refresh: SwipeRefreshLayout
    lateinit var recyclerSkeleton: RecyclerSkeleton
    lateinit var adapter: CenterEventsAdapter
    var endlessRecyclerViewScrollListener: EndlessRecyclerViewScrollListener? = null
    /** Whether onCreate has set the tab's tracking names, and onViewCreated the refresh view. */
    val isTrackServiceSet: Boolean get() = ::centerEventsTrackService.isInitialized
    val isRefreshSet: Boolean get() = ::refresh.isInitialized

    /** The undo offer after a delete; the tabs dismiss it when the page changes. */
    var snackBarUndoDeleteEvent: Snackbar? = null

    /** The funnel's reactions switch the tab names to the reactions wording, as on the likes screen. */
    val isReactionSplitEnabled: Boolean
        get() = preferencesHelper.getFunnelSettings().reactions != null

    abstract fun onRefresh(isPullToRefresh: Boolean)
    abstract fun setVisibility(visible: Boolean)
    abstract fun tabName(context: Context, tabType: CenterEventsType): String
    abstract fun trackingTabName(): String

    private val pageView get() = centerEventsTrackService.pageView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
        refresh = view.findViewById(R.id.refresh)
        recyclerView.layoutManager = WrapContentGridLayoutManager(requireContext(), 1)
        recyclerSkeleton = RecyclerSkeleton(recyclerView, recyclerView.layoutManager).apply {
            skeletonResId = skeletonLId
            skeletonItemsCount = skeletonItemCount
        }
        refresh.setOnRefreshListener { onRefresh(true) }
        // Only while the skeleton is up: attaching the adapter again would take the list back to its top.
        viewModel.events.observe(viewLifecycleOwner) {
            if (recyclerView.adapter is SkeletonRecyclerAdapter) recyclerSkeleton.hide(adapter)
        }
        viewModel.uiState.observe(viewLifecycleOwner) { handleState(it) }
    }

    private fun handleState(state: CenterEventsUiState) {
        val router = activity as? Router
        when (state) {
            is CenterEventsUiState.OpenPromo -> router?.let {
                promoFactory.showPromo(it, state.subscriptionContext, pageView, state.promo, state.trialListener)
            }
            is CenterEventsUiState.OpenPremiumStore -> router?.let {
                promoFactory.showPremiumStore(it, pageView, state.purchaseContext, null, state.listener, null)
            }
            is CenterEventsUiState.OpenThread -> router?.openThread(state.user, pageView)
            is CenterEventsUiState.ShowGeneralError ->
                Snackbar.make(recyclerView, R.string.error, Snackbar.LENGTH_SHORT).show()
            is CenterEventsUiState.ShowDeleteEventSnackBar -> {
                snackBarUndoDeleteEvent = Snackbar.make(recyclerView, state.contentText, Snackbar.LENGTH_LONG)
                    .setAction(state.actionText) { state.onActionClick?.invoke() }
                    .addCallback(object : Snackbar.Callback() {
                        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                            // Undone: the server delete is not sent.
                            if (event != DISMISS_EVENT_ACTION) state.onDismiss?.invoke()
                        }
                    })
                    .also { it.show() }
            }
        }
    }

    override fun onCenterItemLongClick(item: CenterEventItem.CenterItem) {
        OptionCenterEventsDialogFragment().apply { arguments = bundleOf("event" to item) }
            .show(childFragmentManager, null)
    }

    override fun onCenterItemDeepLinkClick(deeplink: String, item: CenterEventItem.CenterItem) {
        viewModel.updateCenterEventRead(item)
        // A bare key (Center.DeepLinks: an unblurred row's "profile") goes with the row's user, as in-app notifications send theirs.
        val user = item.user
        (activity as? Router)?.openDeepLink(if (LocalDeeplinkHelper.isDeepLinkFormat(deeplink) || user == null) Uri.parse(deeplink) else LocalDeeplinkHelper.createLocalLinkWithUser(deeplink, user.id, "IN_APP"))
    }

    /** By the row's action: unblur it, like back, or write (a message or a chat request). */
    override fun onCenterItemActionClick(item: CenterEventItem.CenterItem) {
        val user = item.user ?: return
        when (item.action?.from) {
            Center.Actions.UNBLUR.action ->
                viewModel.unBlur(item, UnblurService.UnblurAction(item.itemId), UNBLUR_PURCHASE_CONTEXT)
            Center.Actions.LIKE.action -> viewModel.likeSympathy(user, pageView, item)
            Center.Actions.MSG.action -> (activity as? Router)?.openThread(user, pageView)
            Center.Actions.REQUEST.action -> (activity as? Router)?.openThreadRequest(user, pageView)
        }
    }

    override fun onMatchExpiredClick(item: CenterEventItem.CenterItem) = viewModel.expireMatch(item)

    override fun joinStream(userId: Long) {
        (activity as? Router)?.openDeepLink(Uri.parse("peltaza://local/joinStream?streamId=$userId"))
    }

    override fun onClickDeleteCenterEvent(position: Int, item: CenterEventItem.CenterItem) =
        viewModel.deleteCenterEvent(item, pageView)

    override fun onEmptyPromoClick() {
        (activity as? Router)?.openDeepLink(Uri.parse("peltaza://local/finder"))
    }

    /** The win-back offer opens with the purchase context it carries. */
    override fun onWinBackPromoClick(header: CenterEventItem.CenterWinbackPromoHeaderItem) {
        val purchaseContext = header.winbackPromo.purchaseContext ?: return
        (activity as? Router)?.let { promoFactory.showPromo(it, purchaseContext, pageView, header.winbackPromo) }
    }

    override fun onWinbackPromoTooltipBinded() = Unit

    override fun boostStatusPromoClick(isBoosting: Boolean) {
        (activity as? Router)?.openDeepLink(Uri.parse("peltaza://local/boost_profile"))
    }

    override fun boostHandyPromoClick(promoId: String) {
        (activity as? Router)?.openDeepLink(Uri.parse("peltaza://local/boost_profile"))
    }

    private companion object {
        /** As the likes screen unblurs (IncomingLikesViewModel.purchaseContextForUnblurLikes). */
        const val UNBLUR_PURCHASE_CONTEXT = 53
    }
}
