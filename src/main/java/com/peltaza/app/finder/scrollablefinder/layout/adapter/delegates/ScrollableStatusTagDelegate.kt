package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.RecyclerView
import com.galmetia.design.system.GradientTag
import com.galmetia.design.system.dpToEm
import com.peltaza.app.R
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class ScrollableStatusTagDelegate : IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun layoutId(): Int = R.layout.item_section_status

    override fun createViewHolder(view: View): RecyclerView.ViewHolder = ScrollableStatusTagViewHolder(view)

    override fun isForViewType(item: Any?) = item is ScrollableCardItem.ScrollableStatusTagItem

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        (viewHolder as? ScrollableStatusTagViewHolder)?.run {
            (item as? ScrollableCardItem.ScrollableStatusTagItem)?.also {
                // The list is read before setContent, so the composition draws this bind's
                // statuses.
                val statuses = it.statuses
                statusView.apply {
                    setContent {
                        // An empty list composes nothing, leaving the view blank.
                        statuses.forEachIndexed { index, status ->
                            GradientTag(
                                contentPadding = PaddingValues(
                                    horizontal = 8.dpToEm,
                                    vertical = 0.dp
                                ),
                                text = status.tag ?: "",
                            )

                            // Spacers go only between tags. For three tags, spacers follow index 0
                            // and 1 and none follows the last.
                            if (index < statuses.size - 1) {
                                Spacer(modifier = Modifier.width(8.dpToEm))
                            }
                        }
                    }
                }
            }
        }
    }
}
