/*
 * Draws the loading placeholder for the country list as a faded block of grey shapes laid out like
 * one title bar and three country rows. The rows copy ItemUi's 16dp and 18dp paddings and its
 * arrangement of fixed emoji, flexible name and fixed code.
 */
package com.peltaza.app.auth.phone.adapter.vh

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.utils.anko.HORIZONTAL_LAYOUT_FACTORY
import com.peltaza.app.ui.anko.AnkoHolderComponent
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.createDrawable
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class SkeletonUi : AnkoHolderComponent() {
    override fun createView(ui: AnkoContext<ViewGroup>): View = with(ui) {
        verticalLayout {
            // Alpha 0.6 fades every shape in the block at once.
            alpha = 0.6F
            // One drawable is reused by every shape, so any change to it shows on all of them.
            val skeletonBackground = createDrawable {
                stateColor = colorRes(R.color.grey_4)
                stateCornerRadius = dip(4).toFloat()
            }
            // A 32dp bar stands in for a section title.
            view {
                background = skeletonBackground
            }.lparams(width = matchParent, height = dip(32))
            // Each pass adds a mock row and then a 1dp divider, so the block holds seven children:
            // the bar followed by three row and divider pairs.
            repeat(3) {
                ankoView(HORIZONTAL_LAYOUT_FACTORY, theme = 0) {
                    horizontalPadding = dip(16)
                    verticalPadding = dip(18)
                    view {
                        background = skeletonBackground
                    }.lparams(width = dip(25), height = dip(25)) { weight = 0F }
                    view {
                        background = skeletonBackground
                    }.lparams(width = matchParent, height = dip(25)) {
                        weight = 1F
                        horizontalMargin = dip(16)
                    }
                    // A fixed 115dp bar takes the place of the phone code.
                    view {
                        background = skeletonBackground
                    }.lparams(width = dip(115), height = dip(25)) { weight = 0F }
                }
                view {
                    background = skeletonBackground
                }.lparams(width = matchParent, height = dip(1))
            }
            layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        }
    }
}
