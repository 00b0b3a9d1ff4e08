/*
 * Builds the view for the first placeholder row: a frame holding a single 97×14 dp grey bar.
 */
package com.peltaza.app.compatibility.presentation.edit.ui.adapter

import android.view.View
import android.view.ViewGroup

import com.peltaza.app.R

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.view

class TitleView : AnkoComponent<ViewGroup> {
    override fun createView(ui: AnkoContext<ViewGroup>): View {
        return with(ui) {
            frameLayout {
                view {
                    backgroundResource = R.drawable.bg_skeleton_grey_rect

                }.lparams(dip(97), dip(14)) {
                    // With these margins the bar takes 24+14+4 = 42 dp of height, and the 16 dp
                    // top margin of the first card follows below it.
                    topMargin = dip(24)
                    bottomMargin = dip(4)

                }
            }
        }
    }

}
