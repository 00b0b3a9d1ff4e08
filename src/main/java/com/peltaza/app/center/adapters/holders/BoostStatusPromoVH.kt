/*
 * View holder for the boost status promo row. It looks up its views once, when it is created, and
 * exposes its listener so that click handlers built from the holder can reach it.
 */
package com.peltaza.app.center.adapters.holders

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.center.adapters.CenterEventsListener

class BoostStatusPromoVH(
    view: View,
    val listener: CenterEventsListener
) : RecyclerView.ViewHolder(view) {

    val root = itemView.findViewById<View>(R.id.root)
    val title = itemView.findViewById<TextView>(R.id.txtName)
    val desc = itemView.findViewById<TextView>(R.id.txtArticle)
    val icon = itemView.findViewById<ImageView>(R.id.ivIcon)
    val action = itemView.findViewById<ImageButton>(R.id.btnAction)


}
