package com.peltaza.app.finder.filters

import androidx.lifecycle.Observer
import com.peltaza.app.R
import com.peltaza.app.finder.filters.filtersfragments.FinderFiltersUpgradeBottomSheet
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import org.jetbrains.anko.support.v4.withArguments

/**
 * The filter sheet's screen states (the FinderFiltersFragment case of the R8-merged ChangeObserver).
 * OpenGlobalSearch and OpenGlobalSearchIntroduction open GlobalSearchFragment and
 * GlobalSearchIntroductionFragment, which are not in the build yet; UpdateExtendedFilters is
 * handled by the extended screens.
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
                else -> {}
            }
        }
    }
}
