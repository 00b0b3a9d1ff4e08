/*
 * Caches the views of one affiche card, a Glide RequestManager tied to the item view, and the
 * event callback that AffichesAdapter fires when the card is tapped.
 */
package com.peltaza.app.feature.streams.adapters.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.peltaza.app.R

class AfficheViewHolder(
    view: View,
    val callback: StreamsListAdapterEvents
) : RecyclerView.ViewHolder(view) {
    val requestManager: RequestManager = Glide.with(itemView)

    val image: ImageView = itemView.findViewById(R.id.affiche_image)
    val title: TextView = itemView.findViewById(R.id.affiche_title)
    val subtitle: TextView = itemView.findViewById(R.id.affiche_subtitle)
}
