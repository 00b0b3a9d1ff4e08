/*
 * Holder that pairs a title row's view with the TitleUI that built it.
 */
package com.peltaza.app.auth.phone.adapter.vh

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class TitleViewHolder(view: View, val ui: TitleUI) :
    RecyclerView.ViewHolder(view) {}
