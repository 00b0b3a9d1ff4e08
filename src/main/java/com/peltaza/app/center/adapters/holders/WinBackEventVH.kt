/*
 * Holds a win-back row: it keeps its listener and root view group for whatever binds it, and binds
 * no item data itself.
 */
package com.peltaza.app.center.adapters.holders

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.center.adapters.CenterEventsListener

class WinBackEventVH(
    view: View,
    val listener: CenterEventsListener
) :
    RecyclerView.ViewHolder(view) {

    val vgRootView: ViewGroup = itemView.findViewById(R.id.vgRootView)

}
