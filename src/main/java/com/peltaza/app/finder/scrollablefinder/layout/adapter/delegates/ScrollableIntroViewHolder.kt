/*
 * Looks up user_intro_view once per holder as a ComposeView; a missing or differently typed view
 * makes construction throw.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R

class ScrollableIntroViewHolder(view: View): RecyclerView.ViewHolder(view) {
    val introComposeView: ComposeView = view.findViewById(R.id.user_intro_view)
}
