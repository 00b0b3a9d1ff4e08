/*
 * Looks up intro_block_text once per holder so binds skip the search; if the layout lacks it,
 * construction throws.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R

class ScrollableIntroInfoViewHolder(view: View): RecyclerView.ViewHolder(view) {
    val introTextView: TextView = view.findViewById(R.id.intro_block_text)
}
