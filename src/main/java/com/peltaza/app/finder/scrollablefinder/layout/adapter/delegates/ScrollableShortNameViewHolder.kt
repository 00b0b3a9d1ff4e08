/*
 * Exposes the layout's name_view as a ComposeView, looked up once when the holder is created, for
 * ScrollableShortNameDelegate to fill.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R

class ScrollableShortNameViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val nameView: ComposeView = view.findViewById(R.id.name_view)
}
