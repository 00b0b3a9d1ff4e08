/*
 * Hosts the finder filters screen. Content is inflated into a parent view, with a skeleton shown
 * until filter items exist. Item callbacks from the adapter delegates are turned into view model
 * calls: collectFinderFiltersValue records a raw value, and updateFinderFilterItems replaces a
 * displayed item. Child fragments are stacked for select, extended and additional filters. The
 * apply button tracks the current params and calls sendFinderFilters. Promo and global search
 * flows hide the dialog rather than dismiss it, so showDialog can bring the same state back.
 * isGlobalSearchOpen is shared with the global search listeners.
 */
package com.peltaza.app.finder.filters

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.domain.funnel.FunnelProvider
import com.peltaza.app.finder.FinderViewModel
import com.peltaza.app.finder.filters.adapter.FinderFiltersDiff
import com.peltaza.app.finder.filters.adapter.delegates.DistanceFilterDelegate
import com.peltaza.app.finder.filters.adapter.delegates.GlobalSearchFilterDelegate
import com.peltaza.app.finder.filters.adapter.delegates.RangeFilterDelegate
import com.peltaza.app.finder.filters.adapter.delegates.SectionFilterDelegate
import com.peltaza.app.finder.filters.adapter.delegates.SelectionFilterDelegate
import com.peltaza.app.finder.filters.adapter.delegates.SwitchFilterDelegate
import com.peltaza.app.finder.filters.adapter.delegates.WhiteSpaceFilterDelegate
import com.peltaza.app.finder.filters.adapter.filteritems.ExtendedFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.FinderFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.FinderFiltersFactory
import com.peltaza.app.finder.filters.adapter.filteritems.GlobalSearchFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.SelectFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.SwitchFilterItem
import com.peltaza.app.finder.filters.filtersfragments.BaseFinderFiltersFragment
import com.peltaza.app.finder.filters.filtersfragments.SelectFinderFiltersFragment
import com.peltaza.app.finder.filters.filtersfragments.extended.AdditionalFinderFiltersFragment
import com.peltaza.app.finder.filters.filtersfragments.extended.ExtendedFinderFiltersFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.promo.interfaceimpl.OnTrialListener
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.getSkeleton
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.skeleton.RecyclerSkeleton
import com.peltaza.app.ui.visible
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class FinderFiltersFragment : BaseFinderFiltersFragment() {

    lateinit var filtersRecyclerView: RecyclerView
    var filtersSkeleton: RecyclerSkeleton? = null
    /**
     * When true, onResume hides the dialog. GlobalSearchActionsListener.onClose resets it to
     * false.
     */
    var isGlobalSearchOpen: Boolean = false
    /**
     * Each delegate renders one kind of FinderFilterItem and receives this fragment as its
     * callback target. FinderFiltersDiff decides which rows change when a new list is submitted.
     */
    val filterAdapter = DelegateAdapter<FinderFilterItem>(FinderFiltersDiff).apply {
        addDelegate(WhiteSpaceFilterDelegate())
        addDelegate(GlobalSearchFilterDelegate(this@FinderFiltersFragment))
        addDelegate(SectionFilterDelegate(this@FinderFiltersFragment, FinderFiltersFactory.FiltersNavType.Default))
        addDelegate(SelectionFilterDelegate(this@FinderFiltersFragment, FinderFiltersFactory.FiltersNavType.Default))
        addDelegate(RangeFilterDelegate(this@FinderFiltersFragment))
        addDelegate(DistanceFilterDelegate(mLocaleHelper, this@FinderFiltersFragment))
        addDelegate(SwitchFilterDelegate(this@FinderFiltersFragment))
    }
    internal val finderViewModel: FinderViewModel by sharedViewModel()

    /**
     * Slides the apply button in or out vertically. The offset is measuredHeight + bottomMargin +
     * measuredHeight / 2. For example, a height of 120 with a margin of 16 gives 120 + 16 + 60 =
     * 196 px. Showing animates from 196 to 0, and hiding from 0 to 196. If the button has not been
     * measured yet, the height is 0 and only the margin moves it.
     */
    fun animateApplyFiltersButton(isVisible: Boolean) {
        val layoutHeight = applyFiltersButton.measuredHeight
        val bottomMargin = (applyFiltersButton.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        val translationY: Float = (layoutHeight + bottomMargin + applyFiltersButton.measuredHeight / 2).toFloat()

        val animator = ObjectAnimator.ofFloat(applyFiltersButton, View.TRANSLATION_Y, if (isVisible) translationY else 0f, if (isVisible) 0f else translationY)
        animator.apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 300
            addListener(object : AbstractImplAnimatorListener() {
                // The button is made invisible only after sliding out, so it stays drawn while it
                // leaves.
                override fun onAnimationEnd(animation: Animator?) {
                    if (!isVisible) applyFiltersButton.invisible()
                }

                // The button is made visible before sliding in, so the motion can be seen from the
                // start.
                override fun onAnimationStart(animation: Animator?) {
                    if (isVisible) applyFiltersButton.visible()
                }
            })
            start()
        }
    }

    /**
     * hide() keeps the dialog and fragment alive, so showDialog can restore it with all its state.
     */
    fun hideDialog() {
        dialog?.hide()
    }

    override fun inflateContentView(parent: ViewGroup?) {
        if (parent == null) return
        val root = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_finder_filters_content, null)
        parent.addView(root)
        filtersRecyclerView = root.findViewById(R.id.finder_filters_content_recycler)
        // With no items yet, a one-row skeleton is shown instead of the list. The layout manager
        // and adapter are attached only in the else branch.
        if (viewModel.finderFilterItems.value.isNullOrEmpty()) {
            filtersSkeleton = filtersRecyclerView.getSkeleton(LinearLayoutManager(context), R.layout.item_finder_filters_skeleton).apply {
                skeletonItemsCount = 1
            }
            filtersSkeleton?.show()
        } else {
            filtersRecyclerView.layoutManager = LinearLayoutManager(context)
            filtersRecyclerView.adapter = filterAdapter
        }
        // The isScroll flag on filtersBottomSheetBehavior is turned off as soon as the list
        // scrolls down (dy > 0). It is turned back on only when scrolling stops with item 0 as the
        // first visible row.
        filtersRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    (filtersRecyclerView.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                        if (layoutManager.findFirstVisibleItemPosition() == 0) {
                            filtersBottomSheetBehavior.isScroll = true
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) filtersBottomSheetBehavior.isScroll = false
            }
        })

        mTrackService.trackEvent("pageview_finderFilters")
                .enqueue(TrackingRequestCallback)

        // Loading is started before the observers are registered. LiveData still delivers the
        // latest value to each observer on registration, so a quick result is not missed.
        viewModel.loadFinderFilters()
        with(viewModel) {
            finderFilterItems.observe(viewLifecycleOwner, FinderFilterItemsObserver(this@FinderFiltersFragment))
            finderFiltersUiState.observe(viewLifecycleOwner, FinderFiltersUiStateObserver(this@FinderFiltersFragment))
            finderFilterApplyButtonState.observe(viewLifecycleOwner, ApplyButtonStateObserver(this@FinderFiltersFragment))
        }

        applyFiltersButton.onSingleClick {
            // filterParams is serialized while holding its own monitor, so the tracked JSON is a
            // single consistent snapshot.
            val json = synchronized(viewModel.filterParams) { viewModel.filterParams.toJson() }
            mTrackService.trackEvent("click_finderFilters_apply", json).enqueue(TrackingRequestCallback)
            // The dialog stays open only when the advancedSympathyFilters funnel setting is
            // exactly true; null counts as false. The filters are sent in both cases.
            if (viewModel.preferencesHelper.getFunnelSettings().advancedSympathyFilters != true) hideDialog()
            viewModel.sendFinderFilters()
        }
    }

    override fun onDistanceChange(key: String, value: Int) {
        mTrackService.trackEvent("click_finderFilters_distance")
                .enqueue(TrackingRequestCallback)
        // Stores the distance as an Int under its key. The value is not sent until apply.
        viewModel.collectFinderFiltersValue(key, value)
    }

    override fun onExtendedClick(item: ExtendedFilterItem) {
        // This flag comes from FunnelProvider. The apply button reads the same field from
        // preferencesHelper instead.
        val isAdvanced = FunnelProvider.provide().advancedSympathyFilters == true
        // Additional items, or any item while the advanced funnel flag is on, open
        // AdditionalFinderFiltersFragment. Everything else opens ExtendedFinderFiltersFragment.
        // Both receive the item under "extended_filters".
        if (item.isAdditional() || isAdvanced) {
            stackChildFragment(AdditionalFinderFiltersFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("extended_filters", item)
                }
            })
        } else {
            stackChildFragment(ExtendedFinderFiltersFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("extended_filters", item)
                }
            })
        }
    }

    override fun onGlobalSearchClick(filterItem: GlobalSearchFilterItem) {
        mTrackService.trackEvent("click_finderFilters_globalSearch")
                .enqueue(TrackingRequestCallback)
        viewModel.openGlobalSearch()
    }

    /**
     * Does nothing unless a "nearby" item exists and is an ExtendedFilterItem. In that case a copy
     * with isAnimatePremium = true replaces it.
     */
    override fun onNearByDistanceChange() {
        // Looks up the item in the adapter's current list, not in the view model's LiveData.
        filterAdapter
                .currentList
                .firstOrNull { it.key == "nearby" }
                ?.apply {
                    (this as? ExtendedFilterItem)?.run {
                        val item = this.copy(isAnimatePremium = true)
                        viewModel.updateFinderFilterItems(item)
                    }
                }
    }

    override fun onNearBySectionClick() {
        // The dialog is hidden while the promo shows. onFailed shows it again. onSuccess either
        // dismisses the dialog, when isOpenFinder is true, or shows it again. onForceClose leaves
        // it hidden.
        dialog?.hide()
        showFiltersPromo(
                48,
                onSuccess = { isOpenFinder ->
                    if (isOpenFinder) dismissAllowingStateLoss() else dialog?.show()
                    viewModel.updateOnNearSearch(filterAdapter.currentList)
                },
                onFailed = { dialog?.show() }
        )

    }

    override fun onRangeChange(key: String, from: Long, to: Long) {
        mTrackService.trackEvent("click_finderFilters_$key")
                .enqueue(TrackingRequestCallback)
        // The range is stored as one string "from,to". For example, from = 18 and to = 30 gives
        // "18,30".
        viewModel.collectFinderFiltersValue(key, "$from,$to")
    }

    override fun onResetAllClick() {
        mTrackService.trackEvent("click_finderFiltersExtended_resetAll")
                .enqueue(TrackingRequestCallback)
        // Hides reset and shows cancel. onSwitchSuccessChange does the reverse.
        resetBtn.gone()
        cancelBtn.visible()
        viewModel.onResetExtendedFilterItems()
    }

    override fun onResetGlobalSearchClick(filterItem: GlobalSearchFilterItem) {
        viewModel.resetGlobalSearchSpot(filterItem)
    }

    override fun onResume() {
        super.onResume()
        //If global search is open we need to hide the filters dialog
        if (isGlobalSearchOpen) hideDialog()
    }

    override fun onSelectClick(selectSection: SelectFilterItem, isFromExtended: Boolean, isAdditional: Boolean) {
        // Key matching ignores case. Only "gender" and "looking_for" produce a tracking event, but
        // every select item opens the child fragment.
        val isLookingFor = selectSection.key.equals("looking_for", true)
        if (selectSection.key.equals("gender", true) || isLookingFor) {
            mTrackService.trackEvent("click_finderFilters_${selectSection.key}")
                    .enqueue(TrackingRequestCallback)
        }
        // The child fragment gets the item and both flags through its arguments bundle under fixed
        // keys.
        stackChildFragment(SelectFinderFiltersFragment().apply {
            arguments = Bundle().apply {
                putParcelable("select_filter", selectSection)
                putBoolean("is_from_extended", isFromExtended)
                putBoolean("is_additional", isAdditional)
            }
        })
    }

    override fun onSwitchChange(item: SwitchFilterItem, isChecked: Boolean) {
        // The tracking event fires only when the adapter's current list has an item with the same
        // key, ignoring case. The state change below runs either way.
        filterAdapter.currentList.firstOrNull { it.key.equals(item.key, true) }?.let {
            val isDistanceSwitch = item.key.equals("distance_switch", true)
            // For example, checking "distance_switch" sends click_finderFilters_distanceSwitch
            // with {auto_increase_enabled: 1}. Unchecking a switch with key "foo" sends
            // click_finderFilters_foo with {enabled: 0}.
            val json = when {
                isDistanceSwitch -> "auto_increase_enabled" to if (isChecked) 1 else 0
                else -> "enabled" to if (isChecked) 1 else 0
            }
            val eventName = when {
                isDistanceSwitch -> "click_finderFilters_distanceSwitch"
                else -> "click_finderFilters_${item.key}"
            }
            viewModel.trackService.trackEvent(eventName, mapOf(json).toJson())
                    .enqueue(TrackingRequestCallback)
        }
        onSwitchSuccessChange(item, isChecked)
    }

    /**
     * Shows reset and hides cancel. The displayed item is replaced with a copy carrying the new
     * checked state. The state is also recorded as 1 or 0 under the item's key, for sending on
     * apply.
     */
    fun onSwitchSuccessChange(item: SwitchFilterItem, isChecked: Boolean) {
        resetBtn.visible()
        cancelBtn.gone()
        viewModel.updateFinderFilterItems(item.copy(isChecked = isChecked))
        viewModel.collectFinderFiltersValue(item.key, if (isChecked) 1 else 0)
    }

    fun showDialog() {
        dialog?.show()
    }

    /**
     * Nothing happens unless the activity is a Router. In that case neither callback ever runs.
     * Purchase and subscribe both lead to onSuccess. Cancel and failed purchase both lead to
     * onFailed, which may be null.
     */
    fun showFiltersPromo(promoId: Int, offer: PromoOffer? = null, onSuccess: (isOpenFinder: Boolean) -> Unit, onFailed: (() -> Unit)?) {
        (activity as? Router)?.let {
            promoFactory.showPromo(
                    it,
                    promoId,
                    "pageview_filter",
                    offer,
                    object : OnTrialListener {


                        override fun onCancelClick() {
                            onFailed?.invoke()
                        }

                        override fun onFailedPurchase(error: ErrorResponse) {
                            onFailed?.invoke()
                        }

                        // Neither callback runs here, so the caller's dialog state stays as it
                        // was.
                        override fun onForceClose(throwable: Throwable) {
                            //no use
                        }

                        override fun onSuccessPurchase(isOpenFinder: Boolean) {
                            onSuccess.invoke(isOpenFinder)
                        }

                        override fun onSuccessSubscribe(isOpenFinder: Boolean) {
                            onSuccess.invoke(isOpenFinder)
                        }
                    }
            )
        }
    }
}
