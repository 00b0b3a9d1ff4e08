/*
 * Holds the global search row's active image, premium icon, title, description and reset text,
 * each found once at construction, and exposes the eventListener that GlobalSearchClickAction and
 * GlobalSearchResetAction forward clicks to.
 */
package com.peltaza.app.finder.filters.adapter.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velnetia.cornersimageview.CornersImageView
import com.peltaza.app.R
import com.peltaza.app.finder.filters.adapter.FinderFilterListener

class GlobalSearchVH(view: View, val eventListener: FinderFilterListener) :
    RecyclerView.ViewHolder(view) {
    var civActive: CornersImageView = view.findViewById(R.id.civActive)
    var ivPremium: ImageView = view.findViewById(R.id.ivPremium)
    var tvTitle: TextView = view.findViewById(R.id.tvTitle)
    var tvDescription: TextView = view.findViewById(R.id.tvDescription)
    var tvReset: TextView = view.findViewById(R.id.tvReset)
}
