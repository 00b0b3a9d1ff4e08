package com.peltaza.app.presentation.ui.activities.thread.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.peltaza.app.R
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetFragment

/**
 * Title and description come from ctx and userName passed to the constructor, not from an
 * arguments Bundle.
 */
class ThreadExplicitFilterDialogFragment(
    val ctx: Context,
    val userName: String
) : BaseBottomSheetFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // set dynamic texts
        textTitle = ctx.resources.getString(R.string.thread_dialog_disable_explicit_filter_title)
        textDescription =
            ctx.resources.getString(
                R.string.thread_dialog_disable_explicit_filter_desc,
                userName
            )
        textNegativeBtn =
            ctx.resources.getString(R.string.thread_dialog_disable_explicit_filter_keep_me_protected)
        textPositiveBtn = ctx.resources.getString(R.string.common_disable)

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
