/*
 * Shows the title and description of a recommended header item in two text views found once at
 * construction.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.thread.RecommendedIceHeaderThread

class RecommendedIceHeaderThreadHolder(view: View) : RecyclerView.ViewHolder(view) {

    var tvTitle: TextView = view.findViewById(R.id.tvTitle)
    var tvSubtitle: TextView = view.findViewById(R.id.tvSubtitle)

    /**
     * Copies both fields straight from the item with no formatting, so rebinding a recycled holder
     * fully replaces the old text.
     */
    fun bind(thread: RecommendedIceHeaderThread) {
        tvTitle.text = thread.title
        tvSubtitle.text = thread.description
    }
}
