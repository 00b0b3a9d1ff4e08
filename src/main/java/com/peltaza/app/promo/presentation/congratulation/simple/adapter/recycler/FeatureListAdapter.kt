/*
 * Adapts Feature items to list rows through the shared base adapter, which gets the click listener
 * passed at construction.
 */
package com.peltaza.app.promo.presentation.congratulation.simple.adapter.recycler

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.common.utils.Feature
import com.peltaza.app.presentation.ui.views.adapter.RecyclerViewBaseAdapter
import com.peltaza.app.presentation.ui.views.adapter.RecyclerViewBaseListener
import com.peltaza.app.presentation.ui.views.adapter.RecyclerViewBaseViewHolder

class FeatureListAdapter(onClickListener: RecyclerViewBaseListener<Feature>) : RecyclerViewBaseAdapter<Feature, FeatureListAdapter.VH>() {
    /**
     * Looks up each row view once by id when the holder is created; a layout missing any of these
     * ids fails here, because each lookup is assigned to a non-null type.
     */
    class VH(itemView: View) : RecyclerViewBaseViewHolder<Feature>(itemView) {
        val itemRoot: View = itemView.findViewById(R.id.itemRoot)
        val ivFeatureIcon: ImageView = itemView.findViewById(R.id.ivFeatureIcon)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvDescription: TextView = itemView.findViewById(R.id.tvDescription)
        val ivChevron: ImageView = itemView.findViewById(R.id.ivChevron)
    }

    /**
     * Stores the constructor's listener as the base adapter's onClickListener, then notifies a
     * data change.
     */
    init {
        this.onClickListener = onClickListener
        notifyDataSetChanged()
    }
}
