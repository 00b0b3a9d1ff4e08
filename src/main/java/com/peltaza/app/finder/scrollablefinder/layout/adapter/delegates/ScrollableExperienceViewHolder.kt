/*
 * RecyclerView holder wrapping a ComposeView whose composition is disposed only when the view
 * tree's lifecycle is destroyed, not each time the view detaches while recycling.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.RecyclerView

class ScrollableExperienceViewHolder(
    val composeView: ComposeView
) : RecyclerView.ViewHolder(composeView) {
    init {
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    }
}
