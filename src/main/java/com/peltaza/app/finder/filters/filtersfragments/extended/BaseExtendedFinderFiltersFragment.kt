/*
 * Shows one extended filter group, passed in the arguments under "extended_filters", as a list of
 * its sub-sections built by a delegate adapter. Every listener callback is forwarded to the
 * enclosing FinderFiltersFragment, and select and switch callbacks send a tracking event first.
 * The parent's header controls (title line, title, reset, cancel, back) and this screen's tutorial
 * block are shown or hidden from the user's VIP status and whether the item is additional. That
 * visibility is worked out once from the arguments and again on each UpdateExtendedFilters state
 * posted to the view model shared with the parent. When the view is destroyed it posts a
 * navigate-back state to that view model and hands focus back to the parent.
 */
package com.peltaza.app.finder.filters.filtersfragments.extended

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import android.view.ViewStub
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.finder.filters.FinderFilterUiState
import com.peltaza.app.finder.filters.FinderFiltersFragment
import com.peltaza.app.finder.filters.FinderFiltersViewModel
import com.peltaza.app.finder.filters.adapter.FinderFilterListener
import com.peltaza.app.finder.filters.adapter.FinderFiltersDiff
import com.peltaza.app.finder.filters.adapter.delegates.DistanceFilterDelegate
import com.peltaza.app.finder.filters.adapter.delegates.GlobalSearchFilterDelegate
import com.peltaza.app.finder.filters.adapter.delegates.RangeFilterDelegate
import com.peltaza.app.finder.filters.adapter.delegates.SectionFilterDelegate
import com.peltaza.app.finder.filters.adapter.delegates.SelectionFilterDelegate
import com.peltaza.app.finder.filters.adapter.delegates.SwitchFilterDelegate
import com.peltaza.app.finder.filters.adapter.delegates.WhiteSpaceFilterDelegate
import com.peltaza.app.finder.filters.adapter.filteritems.ExtendedFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.FinderFiltersFactory
import com.peltaza.app.finder.filters.adapter.filteritems.GlobalSearchFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.SelectFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.SwitchFilterItem
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Subclasses supply initHeader, which runs in onViewCreated after the view fields are bound, and
 * extendedType, which is passed to the section and selection delegates.
 */
abstract class BaseExtendedFinderFiltersFragment : Fragment(), FinderFilterListener {

    /**
     * The cast runs on first access and its result is kept, null included; when null, every
     * forwarded callback below does nothing and the header blocks are skipped.
     */
    val parentFinderFilterFragment: FinderFiltersFragment? by lazy { parentFragment as? FinderFiltersFragment }

    /**
     * Bound in onViewCreated; reading these before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView
    lateinit var extendedTutorial: ViewStub
    lateinit var extendedSeparator: View

    val trackService: TrackService by inject()
    /**
     * Re-resolved on every read. With a parent fragment it is scoped to the parent, so both
     * screens share the same state LiveData; only without a parent does it fall back to this
     * fragment's own scope.
     */
    val viewModel: FinderFiltersViewModel
        get() = parentFragment?.getViewModel<FinderFiltersViewModel>() ?: getViewModel()

    abstract fun initHeader()

    abstract fun extendedType(): FinderFiltersFactory.FiltersNavType

    override fun initDistanceListener(distanceSeekBar: SeekBar) {
        parentFinderFilterFragment?.initDistanceListener(distanceSeekBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_extended_finder_filters, container, false)
    }

    override fun onDestroyView() {
        trackService
            .trackEvent("click_finderFiltersExtended_back")
            .enqueue(TrackingRequestCallback)

        // Resolving the view model or posting can throw; the failure is logged with the parent
        // reference instead of propagating, so focus handling and super.onDestroyView still run.
        // postValue delivers on the main thread later, not during this call.
        runCatching {
            viewModel.finderFiltersUiState.postValue(FinderFilterUiState.OnBackMainFinderFilterNavigate)
        }.onFailure {
            AnalyticsLogger.log("parentFinderFilterFragment $parentFinderFilterFragment")
            AnalyticsLogger.logException(it)
        }

        // Give focus back to the main filters screen
        parentFinderFilterFragment?.view?.requestFocus()
        super.onDestroyView()
    }

    /**
     * This callback and the ones that follow up to onResetGlobalSearchClick forward their
     * arguments unchanged to the parent.
     */
    override fun onDistanceChange(finderFilterKey: String, distance: Int) {
        parentFinderFilterFragment?.onDistanceChange(finderFilterKey, distance)
    }

    override fun onExtendedClick(filterItem: ExtendedFilterItem) {
        parentFinderFilterFragment?.onExtendedClick(filterItem)
    }

    override fun onGlobalSearchClick(filterItem: GlobalSearchFilterItem) {
        parentFinderFilterFragment?.onGlobalSearchClick(filterItem)
    }

    override fun onNearByDistanceChange() {
        parentFinderFilterFragment?.onNearByDistanceChange()
    }

    override fun onNearBySectionClick() {
        parentFinderFilterFragment?.onNearBySectionClick()
    }

    override fun onRangeChange(finderFilterKey: String, from: Long, to: Long) {
        parentFinderFilterFragment?.onRangeChange(finderFilterKey, from, to)
    }

    override fun onResetAllClick() {
        parentFinderFilterFragment?.onResetAllClick()
    }

    override fun onResetGlobalSearchClick(filterItem: GlobalSearchFilterItem) {
        parentFinderFilterFragment?.onResetGlobalSearchClick(filterItem)
    }

    /**
     * The event name ends with the section key, so each section is tracked apart; this uses the
     * view model's trackService, not the injected field.
     */
    override fun onSelectClick(selectSection: SelectFilterItem, isExtended: Boolean, isChildrenVisible: Boolean) {
        viewModel
            .trackService
            .trackEvent("click_finderFiltersExtended_${selectSection.key}")
            .enqueue(TrackingRequestCallback)

        parentFinderFilterFragment?.onSelectClick(selectSection, isExtended, isChildrenVisible)
    }

    /**
     * Tracked with the switch item's key before the parent applies the change.
     */
    override fun onSwitchChange(filterItem: SwitchFilterItem, isChecked: Boolean) {
        viewModel
            .trackService
            .trackEvent("click_finderFiltersExtended_${filterItem.key}")
            .enqueue(TrackingRequestCallback)

        parentFinderFilterFragment?.onSwitchChange(filterItem, isChecked)
    }

    /**
     * Order matters: the views are bound before initHeader so subclasses can use them, and the
     * adapter is attached before any list is submitted.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.extendedRecyclerView)
        extendedTutorial = view.findViewById(R.id.extended_toturial_block)
        extendedSeparator = view.findViewById(R.id.extended_separator)

        initHeader()

        // FinderFiltersDiff decides which rows changed when a new list is submitted; each delegate
        // renders its own item type and reports user actions back to this fragment.
        val adapter = DelegateAdapter(FinderFiltersDiff).apply {
            addDelegate(WhiteSpaceFilterDelegate())
            addDelegate(GlobalSearchFilterDelegate(this@BaseExtendedFinderFiltersFragment))
            addDelegate(SectionFilterDelegate(this@BaseExtendedFinderFiltersFragment, extendedType()))
            addDelegate(SelectionFilterDelegate(this@BaseExtendedFinderFiltersFragment, extendedType()))
            addDelegate(RangeFilterDelegate(this@BaseExtendedFinderFiltersFragment))
            // Reading viewModel here resolves it, so the view model scope must already be
            // available by the time the view is created.
            addDelegate(DistanceFilterDelegate(viewModel.localeHelper, this@BaseExtendedFinderFiltersFragment))
            addDelegate(SwitchFilterDelegate(this@BaseExtendedFinderFiltersFragment))
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // Null when there are no arguments or the key is missing; then nothing is observed, the
        // header is not touched and the list stays empty.
        val bundle = arguments?.getParcelable<ExtendedFilterItem>("extended_filters")

        if (bundle != null) {
            // Tied to viewLifecycleOwner so the observer goes away with the view; states other
            // than UpdateExtendedFilters fall into the empty else branch.
            viewModel.finderFiltersUiState.observe(viewLifecycleOwner, Observer {
                when (it) {
                    is FinderFilterUiState.UpdateExtendedFilters -> {
                        // The updated item's sub-sections replace the shown list; the title and
                        // caption set below are not refreshed from it.
                        adapter.submitList(it.extendedItem.subSections)

                        parentFinderFilterFragment?.let { finderFilterFragment ->
                            lifecycleScope.launchWhenCreated {
                                val isVip = viewModel.databaseHelper.isVip()
                                val isAdditional = it.extendedItem.isAdditional()
                                // Example: VIP user with an ordinary item shows the title line and
                                // the extended-filters title; an additional item hides both
                                // whatever the VIP status; a non-VIP user with an ordinary item
                                // gets only the back button.
                                if (isVip || isAdditional) {
                                    if (isAdditional) {
                                        finderFilterFragment.titleLine.invisible()
                                        finderFilterFragment.mainTitle.invisible()
                                    } else {
                                        finderFilterFragment.titleLine.visible()
                                        finderFilterFragment.mainTitle.visible()
                                        finderFilterFragment.mainTitle.text = context?.getString(R.string.extended_filters)
                                    }
                                    // The inner it is a sub-section, not the UI state; the check
                                    // asks whether any switch sub-section is checked.
                                    val isHavingActiveSwitch = it.extendedItem.subSections.any {
                                        it is SwitchFilterItem && it.isChecked
                                    }

                                    // Example: an active item with no checked switch shows cancel
                                    // and hides reset; an inactive item, or one with a checked
                                    // switch, shows reset instead.
                                    if (it.extendedItem.isActive && !isHavingActiveSwitch) {
                                        finderFilterFragment.resetBtn.gone()
                                        finderFilterFragment.cancelBtn.visible()
                                    } else {
                                        finderFilterFragment.resetBtn.visible()
                                        finderFilterFragment.cancelBtn.gone()
                                        // The reset click clears the extended items through the
                                        // view model, sends a tracking event and swaps reset for
                                        // cancel straight away, before any new state arrives.
                                        finderFilterFragment.resetBtn.onSingleClick {
                                            viewModel.onResetExtendedFilterItems()
                                            viewModel.trackService.trackEvent("click_finderFiltersExtended_resetAll").enqueue(TrackingRequestCallback)
                                            finderFilterFragment.resetBtn.gone()
                                            finderFilterFragment.cancelBtn.visible()
                                        }
                                    }
                                    finderFilterFragment.backBtn.visible()
                                } else {
                                    finderFilterFragment.backBtn.visible()
                                    finderFilterFragment.titleLine.invisible()
                                    finderFilterFragment.mainTitle.invisible()
                                    finderFilterFragment.resetBtn.gone()
                                    finderFilterFragment.cancelBtn.gone()
                                }
                            }
                        }

                        // Example: the tutorial and separator are hidden only for a VIP user with
                        // an ordinary item; a non-VIP user, or any additional item, sees them.
                        parentFinderFilterFragment?.let { _ ->
                            lifecycleScope.launchWhenCreated {
                                val isVip = viewModel.databaseHelper.isVip()
                                val isAdditional = it.extendedItem.isAdditional()
                                if (isVip && !isAdditional) {
                                    extendedTutorial.gone()
                                    extendedSeparator.gone()
                                } else {
                                    extendedTutorial.visible()
                                    extendedSeparator.visible()
                                }
                            }
                        }
                    }
                    else -> {}
                }
            })

            // Title and caption come from the arguments once and are not changed by later
            // UpdateExtendedFilters states.
            val title: TextView = view.findViewById(R.id.extended_title)
            title.text = bundle.title

            val caption: TextView = view.findViewById(R.id.extended_caption)
            caption.text = bundle.caption

            // Same tutorial rule as in the observer, applied at once from the arguments so the
            // screen is correct before any update arrives.
            parentFinderFilterFragment?.let { _ ->
                lifecycleScope.launchWhenCreated {
                    val isVip = viewModel.databaseHelper.isVip()
                    val isAdditional = bundle.isAdditional()
                    if (isVip && !isAdditional) {
                        extendedTutorial.gone()
                        extendedSeparator.gone()
                    } else {
                        extendedTutorial.visible()
                        extendedSeparator.visible()
                    }
                }
            }

            // Same header rules as in the observer, run from the arguments' item so the parent's
            // controls match before the first update.
            parentFinderFilterFragment?.let { finderFilterFragment ->
                lifecycleScope.launchWhenCreated {
                    val isVip = viewModel.databaseHelper.isVip()
                    val isAdditional = bundle.isAdditional()
                    if (isVip || isAdditional) {
                        if (isAdditional) {
                            finderFilterFragment.titleLine.invisible()
                            finderFilterFragment.mainTitle.invisible()
                        } else {
                            finderFilterFragment.titleLine.visible()
                            finderFilterFragment.mainTitle.visible()
                            finderFilterFragment.mainTitle.text = context?.getString(R.string.extended_filters)
                        }
                        val isHavingActiveSwitch = bundle.subSections.any {
                            it is SwitchFilterItem && it.isChecked
                        }
                        if (bundle.isActive && !isHavingActiveSwitch) {
                            finderFilterFragment.resetBtn.gone()
                            finderFilterFragment.cancelBtn.visible()
                        } else {
                            finderFilterFragment.resetBtn.visible()
                            finderFilterFragment.cancelBtn.gone()
                            finderFilterFragment.resetBtn.onSingleClick {
                                viewModel.onResetExtendedFilterItems()
                                viewModel.trackService.trackEvent("click_finderFiltersExtended_resetAll").enqueue(TrackingRequestCallback)
                                finderFilterFragment.resetBtn.gone()
                                finderFilterFragment.cancelBtn.visible()
                            }
                        }
                        finderFilterFragment.backBtn.visible()
                    } else {
                        finderFilterFragment.backBtn.visible()
                        finderFilterFragment.titleLine.invisible()
                        finderFilterFragment.mainTitle.invisible()
                        finderFilterFragment.resetBtn.gone()
                        finderFilterFragment.cancelBtn.gone()
                    }
                }
            }

            // Initial list from the arguments; each later UpdateExtendedFilters state replaces it.
            adapter.submitList(bundle.subSections)
        }
    }
}
