package com.peltaza.app.boost

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.boost.widget.BoostButton
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.inflateView

open class HandyBoostViewHolder(parent: ViewGroup, onClick: (String) -> Unit) :
    RecyclerView.ViewHolder(parent.inflateView(R.layout.handy_boost_promo)) {
    val titleView: TextView = itemView.findViewById(R.id.promoBoostTitle)
    val descriptionView: TextView = itemView.findViewById(R.id.promoBoostDescription)
    val boostBtn: TextView = itemView.findViewById(R.id.promoBoostBtn)
    val boostImageBtn: BoostButton = itemView.findViewById(R.id.promoBoostImageBtn)

    init {
        // One listener serves all three views and reports "button", "image" or "item" depending on
        // which view was tapped. (ClickDispatchListener's first branch, written here: that R8 merge
        // also serves the thread screen's GeoRightHolder, which is out.)
        val clickListener = View.OnClickListener { v ->
            onClick(
                when (v) {
                    boostBtn -> "button"
                    boostImageBtn -> "image"
                    else -> "item"
                }
            )
        }
        itemView.onSingleClick(clickListener)
        boostBtn.onSingleClick(clickListener)
        boostImageBtn.onSingleClick(clickListener)

        // Starts the image button with an empty appearance.
        boostImageBtn.setAppearance(BoostButton.EmptyBoostAppearance())
    }
}
