/*
 * Shows a row of integer scores as square single-choice cards sized so that six fit across the
 * screen, and builds the rows in code with Anko. onCreateViewHolder builds each card through
 * ItemView, and ItemVH finds the card's views by ids 1 and 2. onBindViewHolder resizes the card
 * from its margins, shows the number and sets a click handler. The handler reports the value
 * through onItemClick and then clears the selected state on other visible cards through the
 * RecyclerView stored in onAttachedToRecyclerView.
 */
package com.peltaza.app.presentation.ui.adapters.recycle

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.ui.screenWidthPx
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

class UxScoresNpsRecyclerAdapter(val items: ArrayList<Int>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the tapped score value, not its position.
     */
    var onItemClick: ((Int) -> Unit)? = null
    /**
     * Set in onAttachedToRecyclerView and read only by click handlers to reach the other visible
     * rows.
     */
    lateinit var recyclerView: RecyclerView

    override fun getItemCount(): Int {
        return items.size
    }

    class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView? = itemView.findViewById(1)
        val rootCard: LinearLayout = itemView.findViewById(2)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val vh = holder as ItemVH
        // The click listener captures this value, so a tap reports the score bound to this row.
        val item = items[vh.adapterPosition]
        val onItemClick = this.onItemClick

        // Deselects every other selected card so only one stays selected
        fun updateStatusCard(position: Int) {
            recyclerView?.apply {
                // Asks for a holder at each position from 0 up to the child count and skips any
                // position with no visible holder.
                for (i in 0..childCount) {
                    if (i != position) (findViewHolderForAdapterPosition(i) as? ItemVH?)
                            ?.apply {
                                if (rootCard.isSelected) {
                                    rootCard.isSelected = false
                                    this@UxScoresNpsRecyclerAdapter.notifyItemChanged(i)
                                }
                            }
                }
            }
        }

        // Square cards sized so that six fit across the screen width
        with(vh.rootCard.layoutParams as FrameLayout.LayoutParams) {
            // The side of the square is one sixth of the screen width less the card's side
            // margins. For example, on a 1080 px screen at density 3 each margin is 15 px, so the
            // side is 1080 / 6 − 30 = 150 px. Integer division drops any remainder.
            val newA = vh.itemView.context.screenWidthPx() / 6 - (leftMargin + rightMargin)
            vh.rootCard.layoutParams =
                    (vh.rootCard.layoutParams as FrameLayout.LayoutParams).apply {
                        width = newA
                        height = newA
                    }
        }

        // The handler reports the value and then clears the other cards. It never sets isSelected
        // on the tapped card itself.
        vh.rootCard.setOnClickListener {
            onItemClick?.invoke(item)
            updateStatusCard(vh.adapterPosition)
        }
        // The score is shown as its decimal text.
        vh.titleView?.text = "${item}"

    }

    /**
     * Builds one card whose inner layout starts as a 56 dp square. onBindViewHolder replaces that
     * size but reads the 5 dp side margins set here.
     */
    class ItemView : AnkoComponent<ViewGroup> {
        override fun createView(ui: AnkoContext<ViewGroup>): View = with(ui) {
            cardView {
                cardElevation = 0f
                lparams(WRAP_CONTENT, WRAP_CONTENT) {
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                }

                linearLayout {
                    id = 2
                    orientation = LinearLayout.HORIZONTAL
                    isClickable = true
                    isFocusable = true
                    setBackgroundResource(R.drawable.gender_button_selector)
                    minimumHeight = this.dip(56)
                    gravity = Gravity.CENTER

                    textView {

                        id = 1
                        textSize = 17f
                        textColor = Color.BLACK
                        gravity = Gravity.CENTER

                        // Applied after the size and color above, so the style's text size and
                        // color can replace them.
                        TextViewCompat.setTextAppearance(this, R.style.TextDisplay2)
                    }.lparams(WRAP_CONTENT, WRAP_CONTENT) {
                        gravity = Gravity.CENTER
                    }
                }.lparams(context.dip(56), context.dip(56)) {
                    topMargin = context.dip(12)
                    leftMargin = context.dip(5)
                    rightMargin = context.dip(5)
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A new ItemView is built for each holder, and every row uses the same layout.
        return (ItemVH(ItemView().createView(AnkoContext.createReusable(parent.context, parent))))
    }
}
