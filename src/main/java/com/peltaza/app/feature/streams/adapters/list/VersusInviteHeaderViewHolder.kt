package com.peltaza.app.feature.streams.adapters.list

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * A holder with no bound data, used for VersusInviteAdapter's header row.
 */
class VersusInviteHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
