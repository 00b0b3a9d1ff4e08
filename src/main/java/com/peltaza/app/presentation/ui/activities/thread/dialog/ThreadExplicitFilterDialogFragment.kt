package com.peltaza.app.presentation.ui.activities.thread.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.peltaza.app.R
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetFragment

/**
 * Title and description come from the fragment's context and userName passed to the constructor,
 * not from an arguments Bundle. The default userName gives the no-argument constructor the system
 * re-creates the sheet with; that sheet has lost the name and the two click actions, so it closes.
 */
class ThreadExplicitFilterDialogFragment(
    val userName: String = ""
) : BaseBottomSheetFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) return dismiss()

        // set dynamic texts
        textTitle = resources.getString(R.string.thread_dialog_disable_explicit_filter_title)
        textDescription =
            resources.getString(
                R.string.thread_dialog_disable_explicit_filter_desc,
                userName
            )
        textNegativeBtn =
            resources.getString(R.string.thread_dialog_disable_explicit_filter_keep_me_protected)
        textPositiveBtn = resources.getString(R.string.common_disable)

        // The four texts are assigned first so they are already set when initViews runs.
        initViews(view)
    }

    override fun overrideButtonsStyles(btnPositive: Button, btnNegative: Button) {
        btnPositive.setBackgroundResource(R.drawable.selector_btn_violet_solid_rect_8dp)
        btnNegative.setBackgroundResource(R.drawable.btn_secondary_rectangle_lavende)

        btnPositive.setTextColor(Color.WHITE)
        btnNegative.setTextColor(btnNegative.colorRes(R.color.color_accent))

        // TextView.textSize is in scaled pixels, so both buttons use 17sp.
        btnPositive.textSize = 17F
        btnNegative.textSize = 17F
    }

    companion object
}
