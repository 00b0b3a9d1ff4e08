/*
 * Holds the header row; the adapter binds no data into it.
 */
package com.peltaza.app.profileanswers.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
