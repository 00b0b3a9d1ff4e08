/*
 * Keeps a country row's ItemUi beside its view for binding.
 */
package com.peltaza.app.auth.phone.adapter.vh

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(view: View, val ui: ItemUi) : RecyclerView.ViewHolder(view)
