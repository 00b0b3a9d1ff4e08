/*
 * Shows an informational bottom sheet about gifts by filling the inherited title, description and
 * positive-button text from string resources, then calling initViews with the root view.
 */
package com.peltaza.app.gifts.ui

import android.os.Bundle
import android.view.View
import com.peltaza.app.R
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetFragment

class GiftsInfoBottomSheet : BaseBottomSheetFragment() {

    companion object {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Resources are read here because getString needs the fragment attached to a context.
        textTitle = getString(R.string.me_gifts_info_title)
        textDescription = getString(R.string.me_gifts_info_description)

        textPositiveBtn = getString(R.string.common_got_it)

        clickOnNegative = { /* no-op */ }
        clickOnPositive = { /* no-op */ }

        initViews(view)
    }
}
