/*
 * Holds the item view for white-space rows and adds no fields or behaviour.
 */
package com.peltaza.app.finder.filters.adapter.delegates

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class WhiteSpaceFilterVH(itemView: View) : RecyclerView.ViewHolder(itemView)
