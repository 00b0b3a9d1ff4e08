package com.peltaza.app.center.adapters.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.center.adapters.CenterEventsListener
import com.google.android.material.card.MaterialCardView

/**
 * The listener is public so click handlers such as CenterPromoClick can call it through the
 * holder.
 */
class CenterPromoVH (view: View, val listener: CenterEventsListener) : RecyclerView.ViewHolder(view) {
    val icon = itemView.findViewById<ImageView>(R.id.center_promo_icon)
    val title = itemView.findViewById<TextView>(R.id.center_promo_title)
    val container = itemView.findViewById<MaterialCardView>(R.id.center_promo_container)
}
