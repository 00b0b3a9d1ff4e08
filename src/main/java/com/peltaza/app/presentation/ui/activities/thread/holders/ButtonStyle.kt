package com.peltaza.app.presentation.ui.activities.thread.holders

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.peltaza.app.R

/**
 * The two looks of a support action button, the same pair SupportLeftHolder gives its action.
 */
enum class ButtonStyle(@DrawableRes val background: Int, @ColorRes val textColor: Int) {
    Primary(R.drawable.selector_btn_left_support_violet_solid, R.color.text_btn_primary),
    Secondary(R.drawable.btn_left_support_secondary, R.color.text_btn_secondary)
}
