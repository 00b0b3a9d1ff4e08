/*
 * Shows a fixed list of 15 placeholder rows drawn as grey shapes, with no data behind them.
 * getItemViewType picks the layout for each position, and onCreateViewHolder builds the matching
 * view: TitleView for the first row and the MainView card for every other row. onBindViewHolder
 * does nothing, so each holder keeps the shapes it was built with and is reused unchanged.
 */
package com.peltaza.app.compatibility.presentation.edit.ui.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.presentation.ui.utils.anko.horizontalLayout
import com.peltaza.app.ui.anko.color
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.createDrawable
import com.peltaza.app.ui.widget.Corner

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class CompatQuizAnswersEditSkeletoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // The first row is the title placeholder, all others are answer placeholders.
    override fun getItemViewType(position: Int): Int {
        // For example, position 0 gives type 2 and positions 1 to 14 give type 1, so the list has
        // one title row and fourteen cards.
        return when (position) {
            0 -> 2
            else -> 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The reusable AnkoContext builds the view without adding it to parent, because
            // RecyclerView attaches item views itself.
            1 -> MainVH(MainView().createView(AnkoContext.createReusable(parent.context, parent)))
            2 -> TitleVH(TitleView().createView(AnkoContext.createReusable(parent.context, parent)))
            else -> MainVH(MainView().createView(AnkoContext.createReusable(parent.context, parent)))
        }
    }

    /**
     * Left empty because placeholder rows have no content that depends on position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }

    /**
     * The count is fixed and does not depend on any data, giving one title row plus fourteen
     * cards.
     */
    override fun getItemCount(): Int = 15

    /**
     * The card stacks a header bar, a divider, a two-line option row, a second divider and a
     * one-line option row.
     */
    class MainView : AnkoComponent<ViewGroup> {
        override fun createView(ui: AnkoContext<ViewGroup>): View {
            return with(ui) {
                verticalLayout {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // The top margin keeps a 16 dp gap between consecutive cards and between
                        // the title row and the first card.
                        topMargin = dip(16)
                    }

                    // The white rounded background with a thin stroke outlines the card around its
                    // grey placeholder shapes.
                    backgroundDrawable = createDrawable {
                        stateColor = colorRes(R.color.white)
                        stateCorners = Corner().apply {
                            radius = dip(8).toFloat()
                            tl = true
                            tr = true
                            bl = true
                            br = true
                        }

                        // At density 2.0, dip(0.5f) is 1 pixel, the same thickness as the divider
                        // views below.
                        stateStrokeWidth = dip(0.5f)
                        stateStrokeColor = color("#d9d9d9")
                    }

                    view {
                        backgroundResource = R.drawable.bg_skeleton_grey_rect
                    }.lparams(dip(213), dip(18)) {
                        horizontalMargin = dip(16)
                        verticalMargin = dip(20)
                    }


                    view {
                        backgroundColor = color("#d9d9d9")
                    }.lparams(LinearLayout.LayoutParams.MATCH_PARENT, dip(0.5f))


                    // The circle and the text column are both centred vertically, so the circle
                    // lines up with the middle of the two bars.
                    horizontalLayout {
                        view {
                            backgroundResource = R.drawable.bg_skeleton_grey_circle
                        }.lparams(dip(24), dip(24)) {
                            leftMargin = dip(16)
                            rightMargin = dip(12)
                            gravity = Gravity.CENTER_VERTICAL
                        }

                        verticalLayout {
                            view {
                                backgroundResource = R.drawable.bg_skeleton_grey_rect
                            }.lparams(dip(243), dip(14)) {
                                topMargin = dip(18)
                            }

                            view {
                                backgroundResource = R.drawable.bg_skeleton_grey_rect
                            }.lparams(dip(123), dip(14)) {
                                topMargin = dip(4)
                                bottomMargin = dip(18)
                            }
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER_VERTICAL
                        }
                    }


                    view {
                        backgroundColor = color("#d9d9d9")
                    }.lparams(LinearLayout.LayoutParams.MATCH_PARENT, dip(0.5f))

                    horizontalLayout {

                        view {
                            backgroundResource = R.drawable.bg_skeleton_grey_circle
                        }.lparams(dip(24), dip(24)) {
                            leftMargin = dip(16)
                            rightMargin = dip(12)
                            gravity = Gravity.CENTER_VERTICAL
                        }

                        view {
                            backgroundResource = R.drawable.bg_skeleton_grey_rect
                        }.lparams(dip(123), dip(14)) {
                            // A single bar with 17 dp above and below makes this row 48 dp tall,
                            // shorter than the two-line row above it.
                            verticalMargin = dip(17)
                            gravity = Gravity.CENTER_VERTICAL
                        }
                    }
                }
            }
        }
    }

    /**
     * Neither holder keeps view references, since nothing is ever bound to them.
     */
    class MainVH(view: View) : RecyclerView.ViewHolder(view)

    class TitleVH(view: View) : RecyclerView.ViewHolder(view)
}
