/*
 * Exposes the row's root view as titleView, which MeLevelTitleDelegate casts to a TextView.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MeLevelTitleViewHolder(val titleView: View) : RecyclerView.ViewHolder(titleView) {
}
