/*
 * Shows UX score screen items as single-choice cards, each with a reaction text and a label, and
 * builds the rows in code with Anko instead of XML. onCreateViewHolder builds a row through
 * ItemView, and ItemVH then finds its views by the numeric ids 1, 2 and 3 that ItemView sets, so
 * those ids must change together. onAttachedToRecyclerView stores the host list. The click handler
 * set in onBindViewHolder uses it to clear the selected state on other visible cards after it
 * reports the tapped item through onItemClick.
 */
package com.peltaza.app.presentation.ui.adapters.recycle

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.uxscores.UxScoresResponse
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

class UxScoresCesRecyclerAdapter(val items: ArrayList<UxScoresResponse.UxScoresScreenItems>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onItemClick: ((UxScoresResponse.UxScoresScreenItems) -> Unit)? = null
    /**
     * Set in onAttachedToRecyclerView and read only by click handlers, which reach the other
     * visible rows through it.
     */
    lateinit var recyclerView: RecyclerView

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Views are found by the ids ItemView sets. If either text view is missing, binding skips its
     * text, but rootCard must exist.
     */
    class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val smileView: TextView? = itemView.findViewById(1)
        val titleView: TextView? = itemView.findViewById(2)
        val rootCard: LinearLayout = itemView.findViewById(3)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val vh = holder as ItemVH
        // The item comes from the holder's adapter position, and the listener below captures it,
        // so a tap reports the item bound here.
        val item = items[vh.adapterPosition]
        // Copied to a local so that each listener keeps the callback that was set when the row was
        // bound.
        val onItemClick = this.onItemClick

        // Deselects every other selected card so only one stays selected
        fun updateStatusCard(position: Int) {
            recyclerView?.apply {
                // Asks for a holder at each position from 0 up to the child count. Positions with
                // no visible holder give null and are skipped, so with 4 children and position 2
                // tapped, positions 0, 1, 3 and 4 are checked.
                for (i in 0..childCount) {
                    if (i != position) (findViewHolderForAdapterPosition(i) as? ItemVH?)
                        ?.apply {
                            if (rootCard.isSelected) {
                                rootCard.isSelected = false
                                // Rebinds the cleared row so that its view shows the change.
                                this@UxScoresCesRecyclerAdapter.notifyItemChanged(i)
                            }
                        }
                }
            }
        }

        // The handler reports the item first and then clears the other cards. It never sets
        // isSelected on the tapped card itself.
        vh.rootCard.setOnClickListener {
            onItemClick?.invoke(item)
            updateStatusCard(vh.adapterPosition)
        }
        vh.smileView?.text = item.reaction
        vh.titleView?.text = item.label

    }

    /**
     * Builds one row: a flat card that holds a clickable horizontal layout with the selector
     * background. The layout holds a large reaction text and a label that takes the rest of the
     * width through width 0 and weight 1.
     */
    class ItemView : AnkoComponent<ViewGroup> {
        override fun createView(ui: AnkoContext<ViewGroup>): View = with(ui) {
            cardView {
                cardElevation = 0f
                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                linearLayout {
                    // Ids 1 to 3 are the keys ItemVH uses to find views. Changing one here means
                    // changing it there as well.
                    id = 3
                    orientation = LinearLayout.HORIZONTAL
                    isClickable = true
                    isFocusable = true
                    setBackgroundResource(R.drawable.gender_button_selector)
                    minimumHeight = this.dip(48)
                    gravity = Gravity.CENTER_VERTICAL
                    textView {
                        textColor = Color.BLACK
                        id = 1
                        textSize = 20f
                        textSize = 45f
                    }.lparams(WRAP_CONTENT, WRAP_CONTENT) {
                        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                        weight = 0f
                        leftMargin = dip(10)
                    }
                    textView {
                        id = 2
                        textSize = 17f
                        textColor = Color.BLACK
                    }.lparams(0, WRAP_CONTENT) {
                        weight = 1f
                        leftMargin = dip(10)
                    }
                }.lparams(MATCH_PARENT, WRAP_CONTENT) {
                    topMargin = dip(8)
                    dip(14)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A new ItemView is built for each holder, and every row uses the same layout.
        return (ItemVH(ItemView().createView(AnkoContext.createReusable(parent.context, parent))))
    }
}
