/*
 * Plain holder for the placeholder row; nothing is bound into it, so it keeps no view references.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MeLevelSkeletonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
}
