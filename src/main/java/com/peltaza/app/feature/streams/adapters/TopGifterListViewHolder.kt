/*
 * Holds the nested RecyclerView for a top-gifters row, found once by id at construction, plus a
 * callback taking a SimpleUser.
 */
package com.peltaza.app.feature.streams.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser

class TopGifterListViewHolder(
    val view: View,
    val onUserClick: (user: SimpleUser) -> Unit
) : RecyclerView.ViewHolder(view) {
    val streamTopGiftersList: RecyclerView = view.findViewById(R.id.top_gifters_list)
}
