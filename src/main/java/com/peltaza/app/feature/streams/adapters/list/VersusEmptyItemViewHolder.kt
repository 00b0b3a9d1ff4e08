/*
 * A holder with no bound data, used for VersusInviteAdapter's empty row.
 */
package com.peltaza.app.feature.streams.adapters.list

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class VersusEmptyItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
