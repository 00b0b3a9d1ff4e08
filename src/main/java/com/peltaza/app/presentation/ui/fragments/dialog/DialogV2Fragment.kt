/*
 * Shows the conversations screen as one RecyclerView fed by a ConcatAdapter that stacks featured
 * profiles, a title row, aggregations, mutuals, paged dialogs, recommended profiles and a
 * load-state footer. onViewCreated binds the views, builds the adapters, shows a skeleton and
 * connects the shared DialogViewModel's LiveData and Flow to each adapter. The paging load-state
 * listener and the insert observers on the dialogs and mutuals adapters call onEmptyState.
 * onEmptyState first swaps the skeleton out, then lets checkOnEmptyDialogs choose between the list
 * and the Compose empty view. Bus registration spans onAttach to onDetach for removal events, and
 * connectivity changes drive an indefinite retry snackbar.
 */
package com.peltaza.app.presentation.ui.fragments.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.galmetia.design.system.AppTheme
import com.peltaza.app.R
import com.peltaza.app.aggregations.ui.adapter.AggregationsAdapter
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.data.events.DialogsEvents
import com.peltaza.app.dialog.ui.DialogViewModel
import com.peltaza.app.dialog.ui.adapter.DialogAdapter
import com.peltaza.app.dialog.ui.adapter.DialogLoadStateAdapter
import com.peltaza.app.dialog.ui.adapter.DialogTitleAdapter
import com.peltaza.app.dialog.ui.adapter.MutualsAdapter
import com.peltaza.app.dialog.ui.featured.DialogFeaturedProfilesAdapter
import com.peltaza.app.dialog.ui.featured.FeaturedProfilesFragment
import com.peltaza.app.navigation.MainNavigationViewModel
import com.peltaza.app.navigation.helpers.selectTab
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.randomtalk.ui.adapter.RecommendedProfilesAdapter
import com.peltaza.app.ui.fragment.AsyncInflateFragment
import com.peltaza.app.ui.getSkeleton
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.isGone
import com.peltaza.app.ui.skeleton.RecyclerSkeleton
import com.peltaza.app.ui.skeleton.SkeletonRecyclerAdapter
import com.peltaza.app.ui.visible
import com.google.android.material.snackbar.Snackbar
import com.squareup.otto.Subscribe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.galmetia.design.system.CommonGeometry.Spacing
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.ButtonSize

/**
 * The adapters and the view model are not private because HandleOnOptionsDialogListener and the
 * refresh callbacks in this package reach dialogsAdapter and dialogViewModel through the fragment.
 */
class DialogV2Fragment : AsyncInflateFragment(R.layout.fragment_dialog_v2) {

    lateinit var aggregationsAdapter: AggregationsAdapter
    /**
     * Nullable, and every use goes through a safe call, so if the view was never bound, the
     * adapter, skeleton and observer wiring on the recycler is skipped.
     */
    var dialogRecycler: RecyclerView? = null
    lateinit var dialogSkeleton: RecyclerSkeleton
    lateinit var dialogTitleAdapter: DialogTitleAdapter
    /**
     * Stays null until onViewCreated, so refresh calls made before then do nothing.
     */
    var dialogsAdapter: DialogAdapter? = null
    lateinit var errorView: ViewStub
    lateinit var featuredProfilesAdapter: DialogFeaturedProfilesAdapter
    lateinit var mutualsAdapter: MutualsAdapter
    lateinit var recommendedProfilesAdapter: RecommendedProfilesAdapter
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var emptyView: ComposeView
    private lateinit var coordinatorLayout: ViewGroup
    private var snackbar: Snackbar? = null
    internal val navigationViewModel by sharedViewModel<MainNavigationViewModel>()
    val dialogViewModel by sharedViewModel<DialogViewModel>()
    /**
     * Starts as an empty instance and is replaced in onViewCreated; onEmptyState puts this field
     * back on the recycler once the skeleton is removed.
     */
    internal var concatAdapter = ConcatAdapter()
    /**
     * Footer row whose state is set only by loadStateListener.
     */
    private val loadMoreStateAdapter = DialogLoadStateAdapter()
    internal val promoFactory: PromoFactory by inject()
    /**
     * Opens the featured profiles list only when the activity implements Router, but the click is
     * tracked either way.
     */
    private val seeAllFeaturedProfilesListener: () -> Unit = {
        (activity as? Router)?.stackFragment(
            "FeaturedProfilesFragment",
            FeaturedProfilesFragment(), true
        )
        dialogViewModel.trackHelper.trackService.trackEvent("click_featuredProfiles_seeAll")
            .enqueue(TrackingRequestCallback)
    }
    private val openProfileListener: (Long) -> Unit = {
        dialogViewModel.dialogsBridge.openUserProfile(it, requireActivity())
        dialogViewModel.trackHelper.trackService.trackEvent(
            "click_featuredProfiles_profile",
            it
        ).enqueue(TrackingRequestCallback)
    }
    private val boostListener: (View) -> Unit = {
        dialogViewModel.dialogsBridge.initBoostButton(it, this)
    }
    /**
     * Empty means the refresh finished without error, dialogs, mutuals and recommended profiles
     * all have zero rows and append reached the end. For example, NotLoading with three zero
     * counts and endOfPaginationReached true calls onEmptyState(0). Aggregations are not checked
     * here. The footer shows a refresh error in preference to the append state, so a failed first
     * load appears at the bottom.
     */
    private val loadStateListener: (CombinedLoadStates) -> Unit = { states ->
        val isEmpty =
            states.refresh is LoadState.NotLoading && dialogsAdapter?.itemCount == 0 && mutualsAdapter.itemCount == 0 && recommendedProfilesAdapter.itemCount == 0 && states.append.endOfPaginationReached
        loadMoreStateAdapter.loadState = if (states.refresh is LoadState.Error) states.refresh else states.append
        if (isEmpty) onEmptyState(0)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered from attach to detach, so removeDialog receives bus events even while the
        // view is torn down.
        AppDelegate.bus.register(this)
    }

    override fun onDestroyView() {
        // Unhooks the listener from this view's adapter; onViewCreated builds a new adapter and
        // attaches the listener again.
        dialogsAdapter?.removeLoadStateListener(loadStateListener)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        AppDelegate.bus.unregister(this)
    }

    @Subscribe
    fun removeDialog(event: DialogsEvents.RemoveDialog) {
        // The repository lookup runs on IO; an unknown dialogId yields null and nothing is
        // deleted, otherwise deletion goes by the dialog's userId and threadType.
        lifecycleScope.launch(Dispatchers.IO) {
            dialogViewModel.dialogRepository.getDialogOrNull(event.dialogId)?.let { dialogViewModel.deleteDialog(it.userId, it.threadType) }
        }
    }

    override fun onViewCreated(view: View) {
        AnalyticsLogger.setCurrentScreen(activity, "DialogV2Fragment")
        // Views are bound only while the fragment is attached.
        if (isAdded) {
            dialogRecycler = view.findViewById(R.id.dialog_recycler)
            swipeRefresh = view.findViewById(R.id.dialog_swipe_refresh)
            emptyView = view.findViewById(R.id.composeViewEmptyState)
            emptyView.setContent {
                AppTheme(false) {
                    // The empty state's button switches to the Finder tab through Router.
                    DialogsEmptyState(Modifier.fillMaxSize()) {
                        (activity as? Router)?.selectTab(TabControl.FINDER)
                    }
                }
            }
            errorView = view.findViewById(R.id.dialog_error)
            coordinatorLayout = view.findViewById(R.id.dialog_root)
            swipeRefresh.setColorSchemeColors(
                ContextCompat.getColor(
                    swipeRefresh.context,
                    R.color.swipe_refresh_color
                )
            )
            swipeRefresh.postInvalidateOnAnimation()
            // Pull-to-refresh reloads only the paged dialogs; the spinner is stopped when the next
            // PagingData arrives or an error is posted.
            swipeRefresh.setOnRefreshListener {
                dialogsAdapter?.refresh()
            }
        }
        featuredProfilesAdapter = DialogFeaturedProfilesAdapter(
            openProfileListener,
            seeAllFeaturedProfilesListener, boostListener
        )
        dialogTitleAdapter = DialogTitleAdapter()
        aggregationsAdapter = AggregationsAdapter(dialogViewModel)
        dialogsAdapter = DialogAdapter(dialogViewModel)
        mutualsAdapter = MutualsAdapter(dialogViewModel)
        recommendedProfilesAdapter = RecommendedProfilesAdapter(dialogViewModel)
        // Insertion order is the on-screen order from top to bottom, which keeps the load-state
        // footer after the paged dialogs.
        concatAdapter = ConcatAdapter().apply {
            addAdapter(featuredProfilesAdapter)
            addAdapter(dialogTitleAdapter)
            addAdapter(aggregationsAdapter)
            addAdapter(mutualsAdapter)
            addAdapter(dialogsAdapter!!)
            addAdapter(recommendedProfilesAdapter)
            addAdapter(loadMoreStateAdapter)
        }
        dialogRecycler?.let { recycler ->
            recycler.adapter = concatAdapter
            recycler.layoutManager = LinearLayoutManager(recycler.context)

            dialogsAdapter?.addLoadStateListener(loadStateListener)
            // On the first insert of dialog rows, the title row is submitted once; the itemCount
            // check stops a second title. The inserted count is then passed to onEmptyState, which
            // can bring the list back from the empty view.
            dialogsAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    super.onItemRangeInserted(positionStart, itemCount)
                    if (itemCount > 0) {
                        if (dialogTitleAdapter.itemCount == 0)
                            dialogTitleAdapter.submitList(listOf(context?.getString(R.string.dialogs)))
                    }
                    if (itemCount > 0) {
                        onEmptyState(itemCount)
                    }
                }
            })
            // Same handling as for dialogs, so the title appears when either mutuals or dialogs
            // get rows.
            mutualsAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    super.onItemRangeInserted(positionStart, itemCount)
                    if (itemCount > 0) {
                        if (dialogTitleAdapter.itemCount == 0)
                            dialogTitleAdapter.submitList(listOf(context?.getString(R.string.dialogs)))
                    }
                    if (itemCount > 0) {
                        onEmptyState(itemCount)
                    }
                }
            })

            (recycler.layoutManager as? LinearLayoutManager)?.let {
                // Ten placeholder rows are shown at start; onEmptyState detects them by the
                // recycler's adapter being a SkeletonRecyclerAdapter.
                recycler.getSkeleton(it, R.layout.item_dialogs_skeleton).apply {
                    skeletonItemsCount = 10
                    dialogSkeleton = this
                }.show()
            }
        }

        dialogViewModel.connectivityLiveData.observe(viewLifecycleOwner) {
            // Reads the current connection state rather than the emitted value; the snackbar
            // reference is cleared so the next loss builds a new one.
            if (dialogViewModel.isConnected()) {
                snackbar?.dismiss()
                snackbar = null
            } else showNoConnection()
        }
        dialogViewModel.errorLiveData.observe(viewLifecycleOwner)
        {
            // Any error stops the spinner and reveals the error stub, which checkOnEmptyDialogs
            // hides again when the list comes back.
            swipeRefresh.isRefreshing = false
            errorView.visible()
        }
        dialogViewModel.featuredProfilesLiveData.observe(viewLifecycleOwner) {
            // Wrapped in a one-element list, so the whole featured block is a single row.
            featuredProfilesAdapter.submitList(listOf(it))
        }
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // collectLatest drops work on an older PagingData when a newer one arrives; submitData
            // suspends, so this keeps one submission active.
            dialogViewModel.dialogsLiveData.collectLatest {
                // Stops handling emissions once the fragment has no view.
                if (this@DialogV2Fragment.view == null) return@collectLatest
                val dialogs =
                    dialogsAdapter ?: return@collectLatest
                if (swipeRefresh.isRefreshing) {
                    // The spinner is a view property, so it is changed on the main thread even
                    // though collection runs on IO.
                    withContext(Dispatchers.Main) {
                        swipeRefresh.isRefreshing = false
                    }
                }
                dialogs.submitData(viewLifecycleOwner.lifecycle, it)
            }
        }

        dialogViewModel.mutualsLiveData.observe(viewLifecycleOwner, mutualsAdapter::submitList)
        dialogViewModel.aggregationsLiveData.observe(viewLifecycleOwner) {
            aggregationsAdapter.submitList(it)
        }
        dialogViewModel.recommendedDialogs.observe(viewLifecycleOwner) {
            recommendedProfilesAdapter.submitList(it)
        }
        // One-off UI events are handed to DialogEventsObserver, which gets this fragment.
        dialogViewModel.onUiEvents.observe(viewLifecycleOwner, DialogEventsObserver(this))

    }

    override fun trackException(exception: Exception) {
        AnalyticsLogger.logException(exception)
    }

    /**
     * Called with the row count that triggered it. While the skeleton is still attached, the check
     * waits 600 ms, uses the count captured at call time and refreshes the dialogs again. For
     * example, 5 dialogs inserted during the skeleton lead, 600 ms later, to
     * checkOnEmptyDialogs(5), which keeps the list. Without the skeleton, the check runs at once.
     */
    fun onEmptyState(dialogsItemCount: Int) {
        if (dialogRecycler?.adapter is SkeletonRecyclerAdapter) {
            val skeleton = dialogSkeleton
            // Puts the real adapter back in place of the skeleton after a short delay
            skeleton.recycler.postDelayed({
                skeleton.recycler.adapter = concatAdapter
                checkOnEmptyDialogs(dialogsItemCount)
                dialogsAdapter?.refresh()
            }, 600L)
        } else
            checkOnEmptyDialogs(dialogsItemCount)
    }

    override fun onResume() {
        super.onResume()
        // Offline only shows the snackbar; online reloads featured profiles without forcing,
        // refreshes the dialogs and dismisses a visible snackbar.
        if (!dialogViewModel.isConnected()) {
            showNoConnection()
        } else {
            dialogViewModel.refreshFeaturedProfiles(false)
            dialogsAdapter?.refresh()
            snackbar?.takeIf { it.isShown }?.dismiss()
        }
    }

    /**
     * Empty needs recommended profiles, the passed count and aggregations all at or below zero;
     * mutuals are not counted and the passed count may come from mutuals. A non-empty result acts
     * only while the list is gone: it shows the list and hides the error and empty views.
     */
    fun checkOnEmptyDialogs(dialogsItemCount: Int) {
        val isEmpty = recommendedProfilesAdapter.itemCount <= 0 &&
                dialogsItemCount <= 0 &&
                aggregationsAdapter.itemCount <= 0
        if (isEmpty) {
            if (isAdded) {
                dialogRecycler?.gone()
                emptyView.visible()
            }
            dialogRecycler?.gone()
        } else if (dialogRecycler?.isGone() == true) {
            dialogRecycler?.visible()
            errorView.gone()
            emptyView.gone()
        }
    }

    fun showNoConnection() {
        // Returns quietly if the view was never bound, for example on an offline onResume before
        // onViewCreated ran.
        if (!::coordinatorLayout.isInitialized) return
        val viewGroup = coordinatorLayout
        // Each call builds a new indefinite snackbar and replaces the stored reference. Retry
        // forces a reload of featured profiles and dialogs and registers the global update worker.
        val snackbar = Snackbar.make(viewGroup, R.string.no_connection, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.no_connection_btn_retry) {
                dialogViewModel.refreshFeaturedProfiles(true)
                dialogViewModel.refreshDialogs(true)
                dialogViewModel.registerGlobalUpdateWorker()
            }
        // The cast assumes the snackbar's parent is a CoordinatorLayout; anchoring to
        // dialog_snackbar with TOP gravity puts it just above that view.
        val params = snackbar.view.layoutParams as CoordinatorLayout.LayoutParams
        params.anchorId = R.id.dialog_snackbar
        params.anchorGravity = Gravity.TOP
        snackbar.view.layoutParams = params
        this.snackbar = snackbar
        snackbar.show()
    }

}

/**
 * Fills the given modifier's area with the primary background and centres a title, a subtitle and
 * a button; the button calls onClickOpenFinder, and the modifier applies to the outer Box only.
 */
@Composable
fun DialogsEmptyState(
    modifier: Modifier,
    onClickOpenFinder: () -> Unit,
) {

    Box(
        modifier =
            modifier
                .background(LocalCommonColors.current.background.primary),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(Spacing.xl3)
                    .align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.empty_dialogs_title_text),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = LocalCommonColors.current.text.primary,
                textAlign = TextAlign.Center,
                style = LocalAppTypography.current.h3Bold,
            )
            Text(
                text = stringResource(R.string.empty_dialogs_text),
                modifier =
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = Spacing.s),
                color = LocalCommonColors.current.text.secondary,
                textAlign = TextAlign.Center,
                style = LocalAppTypography.current.b2Regular,
            )
            AppButton(
                text = stringResource(R.string.go_to_finder),
                modifier =
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = Spacing.xl3),
                style = AppButtonsDefaults.primary(ButtonSize.Medium),
                onClick = onClickOpenFinder,
            )
        }
    }
}
