package com.peltaza.app.finder.filters

import androidx.lifecycle.Observer
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.utility.CustomFragmentAnimation
import com.peltaza.app.finder.filters.adapter.filteritems.FinderFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.GlobalSearchFilterItem
import com.peltaza.app.finder.filters.filtersfragments.FinderFiltersUpgradeBottomSheet
import com.peltaza.app.globalsearch.presentation.introduction.GlobalSearchIntroductionFragment
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import org.jetbrains.anko.support.v4.withArguments

/**
 * The filter sheet's screen states (the FinderFiltersFragment case of the R8-merged ChangeObserver).
 * UpdateExtendedFilters is handled by the extended screens.
 */
class FinderFiltersUiStateObserver(private val fragment: FinderFiltersFragment) : Observer<FinderFilterUiState> {

    override fun onChanged(t: FinderFilterUiState) {
        with(fragment) {
            when (t) {
                is FinderFilterUiState.FinderFilterClose -> {
                    // dismissAllowingStateLoss does not throw if the fragment's state was
                    // already saved.
                    dismissAllowingStateLoss()
                }
                is FinderFilterUiState.OnBackMainFinderFilterNavigate -> {
                    backBtn.invisible()
                    resetBtn.gone()
                    cancelBtn.visible()
                    mainTitle.text = context?.getString(R.string.filters)
                    mainTitle.visible()
                    titleLine.visible()
                }
                is FinderFilterUiState.FinderFilterSuccessSend -> {
                    // The finder list is refreshed so it reflects the filters just sent.
                    finderViewModel.refresh()
                    dismiss()
                }
                is FinderFilterUiState.FinderFilterFailedSend -> {
                    hideDialog()
                    showFiltersPromo(16, t.promo, SendFiltersOnSuccess(this), ShowDialogOnFailure(this))
                }
                is FinderFilterUiState.FinderAdditionalFilterFailedSend -> {
                    FinderFiltersUpgradeBottomSheet().withArguments(
                        "title" to t.title,
                        "description" to t.description,
                    ).show(childFragmentManager, "FinderFiltersUpgradeBottomSheet")
                }
                is FinderFilterUiState.OpenGlobalSearch -> {
                    hideDialog()

                    // Every adapter item is cast to FinderFilterItem. The result is null
                    // when no item has key "global" or that item is not a
                    // GlobalSearchFilterItem, and the null is passed on to both listeners.
                    val globalSearchFilter =
                        filterAdapter.currentList.firstOrNull { (it as FinderFilterItem).key == "global" }
                            ?.let {
                                it as? GlobalSearchFilterItem
                            }
                    val globalSearchClickListener =
                        ApplyFilterChange(globalSearchFilter, this)

                    val filterListener = GlobalSearchActionsListener(
                        globalSearchClickListener, globalSearchFilter, this
                    )
                    // The flag is set before the Router check, so it stays true even when
                    // the activity is not a Router and nothing is opened.
                    isGlobalSearchOpen = true

                    // Without a Router host, this returns from onChanged and no screen is
                    // stacked.
                    val parent = activity as? Router ?: return

                    parent.stackFragmentWithCustomAnimation(
                        GlobalSearchFragment().apply {
                            listener = filterListener
                        },
                        CustomFragmentAnimation.Builder()
                            .setEnterAnim(R.anim.enter_from_bottom_300)
                            .setPopExitAnim(R.anim.exit_to_bottom_300)
                            .build()
                    )
                }
                is FinderFilterUiState.OpenGlobalSearchIntroduction -> {
                    hideDialog()
                    val parent = activity as? Router ?: return
                    val parentListener = GlobalSearchIntroductionListener(this)
                    parent.stackFragmentWithCustomAnimation(
                        GlobalSearchIntroductionFragment().apply {
                            listener = parentListener
                        },
                        CustomFragmentAnimation.DEFAULT_HORIZONTAL_ANIMATION
                    )
                }
                else -> {}
            }
        }
    }
}
