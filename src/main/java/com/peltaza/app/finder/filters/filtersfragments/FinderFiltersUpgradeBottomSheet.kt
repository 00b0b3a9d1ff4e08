/*
 * Shows an upgrade prompt whose title and description come from the fragment arguments, and logs a
 * tracking event when shown and on each button. The upgrade button hides this sheet and the parent
 * filters fragment's dialog, then opens the parent's promo. A purchase sends the filters and
 * dismisses the parent, while the other callback shows both dialogs again. The other button only
 * closes the sheet.
 */
package com.peltaza.app.finder.filters.filtersfragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.Main
import com.peltaza.app.finder.filters.FinderFiltersFragment
import com.peltaza.app.finder.filters.FinderFiltersViewModel
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog
import com.peltaza.app.ui.isAlive
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FinderFiltersUpgradeBottomSheet : BaseBottomSheetDialog() {
    @SuppressLint("InflateParams")
    override fun createContentView(): View {
        // Inflated without a parent, so root layout params are not applied at inflation; the lint
        // warning for this is suppressed above.
        return layoutInflater.inflate(R.layout.content_filters_upgrade, null, false)
    }

    // Shares the parent fragment's view model when there is a parent
    val viewModel: FinderFiltersViewModel
        get() = parentFragment?.getViewModel<FinderFiltersViewModel>()
            ?: getViewModel<FinderFiltersViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.trackService.trackEvent("pageview_finderFiltersExtended_upgradeToPremium")
            .enqueue(TrackingRequestCallback)

        // Missing arguments fall back to empty text rather than failing.
        val title = arguments?.getString("title") ?: ""
        val description = arguments?.getString("description") ?: ""

        view.findViewById<TextView>(R.id.tvTitle).text = title
        view.findViewById<TextView>(R.id.tvDesc).text = description

        // This is null when the parent is not a FinderFiltersFragment, so the upgrade click then
        // only hides this sheet.
        val fragment = parentFragment as? FinderFiltersFragment

        view.findViewById<View>(R.id.upgrade).onSingleClick {
            viewModel.trackService.trackEvent("click_finderFiltersExtended_upgradeToPremium_removeLimit")
                .enqueue(TrackingRequestCallback)
            // Hides rather than dismisses, so the second promo callback can show this same dialog
            // again.
            dialog?.hide()
            lifecycleScope.launch(Main) {
                // Waits 300 ms after hiding this sheet before hiding the parent's dialog and
                // opening the promo.
                delay(300)
                fragment?.hideDialog()
                fragment?.let {
                    it.showFiltersPromo(
                        16,
                        null,
                        { purchased: Boolean ->
                            if (purchased && isAlive()) {
                                viewModel.sendFinderFilters()
                                it.dismissAllowingStateLoss()
                            }
                        },
                        {
                            // The other promo callback shows the parent's dialog and this sheet
                            // again, as they were before the click.
                            if (isAlive()) {
                                it.showDialog()
                                dialog?.show()
                            }
                        }
                    )
                }
            }
        }

        view.findViewById<View>(R.id.got_it).onSingleClick {
            viewModel.trackService.trackEvent("click_finderFiltersExtended_upgradeToPremium_gotIt")
                .enqueue(TrackingRequestCallback)
            dismissAllowingStateLoss()
        }
    }
}
