/*
 * Builds a country row in code, with emoji, country name and phone code side by side in a
 * horizontal layout over a selectable-item background. createView fills the three lateinit fields,
 * which the adapter then writes text into, so reading them before createView runs throws.
 */
package com.peltaza.app.auth.phone.adapter.vh

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.utils.anko.HORIZONTAL_LAYOUT_FACTORY
import com.peltaza.app.ui.anko.AnkoHolderComponent
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.getSelectableItemBackgroundResource
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class ItemUi : AnkoHolderComponent() {
    lateinit var emoji: TextView
    lateinit var country: TextView
    lateinit var phoneCode: TextView

    override fun createView(ui: AnkoContext<ViewGroup>): View = with(ui) {
        ankoView(HORIZONTAL_LAYOUT_FACTORY, theme = 0) {
            horizontalPadding = dip(16)
            verticalPadding = dip(18)
            backgroundResource = getSelectableItemBackgroundResource()
            emoji = textView {
                textColor = colorRes(R.color.black)
                // setTextSize with no unit takes sp, so the emoji is 24sp.
                setTextSize(24F)
            }.lparams(width = wrapContent, height = wrapContent) { weight = 0F }
            country = textView {
                textAppearance = R.style.TextDisplay5
                textColor = colorRes(R.color.black)
            }.lparams(width = matchParent, height = wrapContent) {
                // As the only weighted child, the name takes the width that the emoji and code
                // leave, with 16dp gaps on both sides.
                weight = 1F
                horizontalMargin = dip(16)
            }
            phoneCode = textView {
                textAppearance = R.style.TextDisplay5
                textColor = colorRes(R.color.black)
            }.lparams(width = wrapContent, height = wrapContent) { weight = 0F }
            // Makes the row itself full width and as tall as its content in the parent.
            layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        }
    }
}
